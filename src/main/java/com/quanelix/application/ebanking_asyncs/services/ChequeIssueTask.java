/*
 * Submits a cheque-book issue request to the server as a form post and reports the outcome on
 * screen. The constructor picks the user and issuer branch from LoginTask2 or LoginTask3 session
 * values, depending on the SMS preference. doInBackground sends the request and parses the single
 * response three times with different SAX handlers, keeping the settings handler's data as result
 * and the company handler's data as chequeDetails. onPostExecute uses result to choose between
 * three outcomes: finish the activity on success, ask the user to confirm an override and resend,
 * or show a generic error toast.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChequeIssueTask extends BaseAsyncTask {
    Activity activity;
    Bundle arguments;
    /**
     * Start as empty strings and are filled in the constructor; user and issuerBranch are sent in
     * the request form.
     */
    String user = "", ofsCompany = "", issuerBranch = "";
    /**
     * Assigned only after all three parses in doInBackground succeed; onPostExecute reads it to
     * choose the outcome.
     */
    Translations result;
    /**
     * Set in onPreExecute only when the network is available.
     */
    ACProgressFlower progressDialog;
    RelativeLayout layout;
    TabValues chequeDetails;

    public ChequeIssueTask(Activity activity, Bundle arguments) {
        this.activity = activity;
        this.arguments = arguments;
        // The SMS preference is read once for each value: SMS sessions take LoginTask2 values,
        // other sessions take LoginTask3 values.
        if (!UserPreferences.getInstance(activity).isSms()) {
            user = LoginTask3.getLastUsername();
        } else {
            user = LoginTask2.getUserName();
        }
        if (!UserPreferences.getInstance(activity).isSms()) {
            ofsCompany = LoginTask3.getSessionToken();
        } else {
            ofsCompany = LoginTask2.getAccessCode();
        }
        if (!UserPreferences.getInstance(activity).isSms()) {
            issuerBranch = LoginTask3.getCompanyId();
        } else {
            issuerBranch = LoginTask2.getCompanyId();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String response = "";
        try {
            // The loaded token string is used as the post target passed to HttpUtils.postForm.
            String url = SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler settingsHandler = new SettingsXmlHandler();
            CompanyConfigHandler companyHandler = new CompanyConfigHandler();
            ReportSaxHandler reportHandler = new ReportSaxHandler();
            // keys and values are parallel arrays, so the entry at index i of one pairs with index
            // i of the other. The loop below runs over values.length, so both arrays must keep the
            // same length and order; each currently has 27 entries.
            String[] keys = {
                    "method",
                    "command",
                    "requestType",
                    "ofsOperation",
                    "ofsFunction",
                    "version",
                    "application",
                    "screenMode",
                    "user",
                    "transactionId",
                    "fieldName:CHEQUE.STATUS",
                    "fieldName:CHG.CODE:1",
                    "fieldName:CHG.AMOUNT:1",
                    "fieldName:CHQBOOK.DSGN.1",
                    "fieldName:CHQBOOK.DSGN.2",
                    "fieldName:BLF.CHEQUE.TYPE",
                    "fieldName:PRINTING.CODE",
                    "fieldName:ISSUER.BRANCH",
                    "fieldName:RECORD.STATUS",
                    "fieldName:CURR.NO",
                    "fieldName:INPUTTER:1",
                    "fieldName:DATE.TIME:1",
                    "fieldName:AUTHORISER",
                    "fieldName:CO.CODE",
                    "fieldName:DEPT.CODE",
                    "fieldName:AUDITOR.CODE",
                    "fieldName:AUDIT.DATE.TIME"
            };
            // Examples of the pairing: "transactionId" gets the bundle's "transactionKey",
            // "fieldName:BLF.CHEQUE.TYPE" gets "chequeCode", "fieldName:PRINTING.CODE" gets "BLF",
            // and both cheque-book design fields get the same preference value. The trailing empty
            // strings send the record and audit fields blank.
            String[] values = {
                    "post",
                    "globusCommand",
                    "OFS.APPLICATION",
                    "PROCESS",
                    "I",
                    ",TAM.REQUEST.EBANKING",
                    "CHEQUE.ISSUE",
                    "I",
                    user,
                    arguments.getString("transactionKey"),
                    UserPreferences.getInstance(activity).getChequeBookStatus(),
                    "",
                    "",
                    UserPreferences.getInstance(activity).getChequeBookDesign(),
                    UserPreferences.getInstance(activity).getChequeBookDesign(),
                    arguments.getString("chequeCode"),
                    "BLF",
                    issuerBranch,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""};
            List<NameValuePair> listNameValuePairs = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                listNameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
            }

            // The raw response is parsed below and also returned, so it becomes the argument
            // passed to onPostExecute.
            response = HttpUtils.postForm(activity, url, listNameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new ChequeIssueTask(activity, arguments));
            // Each pass builds a fresh reader with its own content handler and reads the response
            // through a new StringReader, because a consumed reader cannot be rewound. External
            // general and parameter entities are turned off on every reader.
            SAXParserFactory factory1 = SAXParserFactory.newInstance();
            SAXParser parser1 = factory1.newSAXParser();
            XMLReader reader1 = parser1.getXMLReader();
            reader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader1.setContentHandler(settingsHandler);

            InputSource ips1 = new InputSource();
            ips1.setEncoding("UTF-8");
            ips1.setCharacterStream(new StringReader(response));
            reader1.parse(ips1);


            SAXParserFactory factory2 = SAXParserFactory.newInstance();
            SAXParser parser2 = factory2.newSAXParser();
            XMLReader reader2 = parser2.getXMLReader();
            reader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader2.setContentHandler(companyHandler);

            InputSource ips2 = new InputSource();
            ips2.setEncoding("UTF-8");
            ips2.setCharacterStream(new StringReader(response));
            reader2.parse(ips2);

            // The third pass feeds reportHandler; only the settings and company handler data are
            // stored in fields below.
            SAXParserFactory factory3 = SAXParserFactory.newInstance();
            SAXParser parser3 = factory3.newSAXParser();
            XMLReader reader3 = parser3.getXMLReader();
            reader3.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader3.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader3.setContentHandler(reportHandler);

            InputSource ips3 = new InputSource();
            ips3.setEncoding("UTF-8");
            ips3.setCharacterStream(new StringReader(response));
            reader3.parse(ips3);

            // result stays null if the request or any parse throws; onPostExecute then shows a
            // generic error message.
            result = settingsHandler.data;
            chequeDetails = companyHandler.data;
        } catch (Exception e) {
            // Exceptions are logged and the response gathered so far is still returned; it stays
            // an empty string if the post itself threw.
            HttpUtils.logError(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The progress dialog is dismissed only while the activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                AppUtils.showToast(activity, activity.getString(R.string.something_wrong));
                return;
            }
            // Success is a case-insensitive substring match on the toolbar messages. For example,
            // "TXN COMPLETE ..." lowercases to text containing "txn complete". On success the
            // caller gets result code 1000 and the activity closes.
            if (result.getToolbarMessages() != null &&
                    (result.getToolbarMessages().toLowerCase().contains("txn complete") || result.getToolbarMessages().toLowerCase().contains("your request has been sent for approval"))) {
                AppUtils.showToast(activity, activity.getString(R.string.request_approval_success));
                activity.setResult(1000);
                activity.finish();
            } else if (result.getErrorMessage().equals("") && result.getToolbarMessage1().equals("")) {
                if (!result.getOverride1Text().equals("")) {
                    // Accept copies the override texts into the bundle and starts the follow-up
                    // task. Cancel only closes the dialog and leaves the screen unchanged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.deactivate_cheque);
                    builder.setPositiveButton(
                            "Accept",

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The override texts are written into the shared arguments bundle so
                                    // the ebanking_activities ChequeIssueTask can resend the request with them.
                                    arguments.putString("msg3", result.getOverride1Text());
                                    arguments.putString("msg4", result.getOverride2Text());
                                    // The fully qualified name is needed because that class has
                                    // the same simple name as this one.
                                    new com.quanelix.application.ebanking_activities.services.ChequeIssueTask(activity, arguments).execute();
                                }
                            });
                    builder.setNegativeButton(
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.something_wrong));
                }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.something_wrong));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown, and progressDialog keeps its previous
            // value.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
