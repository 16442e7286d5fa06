/*
 * Sends one change of an account's renewal option to the server in the background, then shows the
 * outcome as a toast and closes the calling activity with result code 10. actionType picks one of
 * three request layouts. The XML reply is parsed into a Translations object kept in result, which
 * onPostExecute reads. The progress dialog opened in onPreExecute is dismissed in onPostExecute.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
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

public class TdaRenewalModifyTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    ACProgressFlower progressDialog;
    Translations result;
    int actionType;
    String accountNumber;
    String renewalOption;
    String transactionId;
    String userName;

    /**
     * The user name is read once here, from LoginTask3 when the SMS preference is off and from
     * LoginTask2 when it is on.
     */
    public TdaRenewalModifyTask(final Activity activity, final int actionType, final String accountNumber, final String renewalOption, final String transactionId) {
        this.activity = activity;
        this.actionType = actionType;
        this.accountNumber = accountNumber;
        this.renewalOption = renewalOption;
        this.transactionId = transactionId;
        if (!UserPreferences.getInstance(activity).isSms())

            userName = LoginTask3.getLastUsername();
        else
            userName = LoginTask2.getUserName();

    }

    @Override
    protected String doInBackground(final Void... params) {
        String response = null;

        try {

            String[] paramNames = null;
            String[] paramValues = null;
            String token = SavedLoginLoadTask.getLoadedToken();

            // The three cases differ only in their last two values: case 0 leaves both empty, case
            // 1 puts accountNumber second to last and case 2 puts it last. Any other actionType
            // leaves paramNames null, so the loop below throws, the error is logged and result
            // stays null.
            switch (actionType) {
                case 0:

                    paramNames = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "version", "application", "product", "focus",
                            "changedFields", "screenMode", "RecordRead", "user", "transactionId", "fieldName:RENEWAL.MODE:14", "fieldName:NEW.PRIN.AMT:8", "fieldName:ACCT.CUR.BAL:9"};
                    // Each value lines up by index with the name at the same index in paramNames,
                    // so both arrays must stay the same length and order.
                    paramValues = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", ",BLF.AI.CHG.RENEWOPT", "AZ.ACCOUNT", "AZ", "fieldName:RENEWAL.MODE:14",
                            "fieldName:RENEWAL.MODE:14", "I", "1", userName, transactionId, renewalOption, "", ""};

                    break;
                case 1:

                    paramNames = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "version", "application", "product", "focus",
                            "changedFields", "screenMode", "RecordRead", "user", "transactionId", "fieldName:RENEWAL.MODE:14", "fieldName:NEW.PRIN.AMT:8", "fieldName:ACCT.CUR.BAL:9"};
                    paramValues = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", ",BLF.AI.CHG.RENEWOPT", "AZ.ACCOUNT", "AZ", "fieldName:RENEWAL.MODE:14",
                            "fieldName:RENEWAL.MODE:14", "I", "1", userName, transactionId, renewalOption, accountNumber, ""};

                    break;
                case 2:

                    paramNames = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "version", "application", "product", "focus",
                            "changedFields", "screenMode", "RecordRead", "user", "transactionId", "fieldName:RENEWAL.MODE:14", "fieldName:NEW.PRIN.AMT:8", "fieldName:ACCT.CUR.BAL:9"};
                    paramValues = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", ",BLF.AI.CHG.RENEWOPT", "AZ.ACCOUNT", "AZ", "fieldName:RENEWAL.MODE:14",
                            "fieldName:RENEWAL.MODE:14", "I", "1", userName, transactionId, renewalOption, "", accountNumber};

                    break;
            }

            final SettingsXmlHandler saxHandler = new SettingsXmlHandler();
            final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramNames.length; i++) {
                final NameValuePair bn = new BasicNameValuePair(paramNames[i], paramValues[i]);
                valuePairs.add(bn);
            }

            // postForm receives this task and a new task built from the same arguments; the
            // returned body is parsed below.
            response = HttpUtils.postForm(activity, token, valuePairs, UserPreferences.getInstance(activity).isSms(), this, new TdaRenewalModifyTask(activity, actionType, accountNumber, renewalOption, transactionId));

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            final XMLReader xmlReader = parser.getXMLReader();
            // These two features stop the reader from loading external general and parameter
            // entities while it parses the reply.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(saxHandler);
            final InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            // result stays null if any step above threw; onPostExecute then fails on it and only
            // logs.
            result = saxHandler.data;

        } catch (final Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String s) {
        super.onPostExecute(s);

        try {
            // progressDialog is set only when onPreExecute saw network. Otherwise, or when result
            // is null, a call here throws and the catch logs it, so no toast is shown and the
            // activity stays open.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // Success is recognised only by this exact header, ignoring case. Otherwise an empty
            // error shows the toolbar text alone, an empty toolbar text shows the error alone, and
            // error "X" with toolbar text "Y" shows "X Y".
            if (!result.getHeader().equalsIgnoreCase("Your TDA conditions have been modified.")) {
                //If Header text does not return success message.
                if (result.getErrorMessage().equals("")) {
                    //Check if error message is blank,if so, show ToolbarMessage1
                    AppUtils.showToast(activity, result.getToolbarMessage1());
                } else {
                    if (result.getToolbarMessage1().equals("")) {
                        //Request did not success, get error message & show it
                        AppUtils.showToast(activity, result.getErrorMessage());
                    } else {
                        //Request did not success, show error message combined with ToolbarMessage1
                        AppUtils.showToast(activity, result.getErrorMessage() + " " + result.getToolbarMessage1());
                    }
                }
            } else {
                AppUtils.showToast(activity, result.getHeader());
            }
            // Result code 10 is set and the activity is finished after either toast, on success
            // and on failure alike.
            activity.setResult(10);
            activity.finish();
        } catch (final Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(final View v) {

        // No view ids are handled; every click falls to the default branch and nothing happens.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // This task has no silent option, so the dialog is shown whenever there is network.
            // Without network only a toast is shown and the task is not cancelled.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (final Exception e) {
            HttpUtils.logError(e);
        }
    }
}
