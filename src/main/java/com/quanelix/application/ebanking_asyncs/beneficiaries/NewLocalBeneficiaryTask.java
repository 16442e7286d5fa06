/*
 * Asks the banking server to open a new local-account beneficiary deal, then hands the resulting
 * identifiers to the caller. The constructor picks the user name from LoginTask3 or LoginTask2
 * depending on the SMS-login setting. doInBackground posts a fixed routine request and parses the
 * reply into an AccountDetail through ReportSaxHandler. onPostExecute copies that result's
 * transaction id and tab values into a Bundle passed to the ObjectCallback. Its keys match the
 * ones EditBeneficiaryTask's constructor reads.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ObjectCallback;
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

// Async class of beneficiary registration - Using local account
public class NewLocalBeneficiaryTask extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ObjectCallback callback;
    ReportSaxHandler responseHandler;
    Translations beneficiaryBean;
    AccountDetail parsedResult;
    /**
     * Built in onPostExecute and kept on the task; holds key_transactionID, tabv1, tabv9, tabv10_1
     * and user.
     */
    Bundle resultBundle;
    String accountNumber;
    String firstName;
    String lastName;
    String relation;
    String transferDescription;
    String contactNumber;

    String transactionId;
    ACProgressFlower progressDialog;
    String userId;

    public NewLocalBeneficiaryTask(Activity activity, ObjectCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // Non-SMS logins take the last username from LoginTask3, SMS logins the name held by
        // LoginTask2; the chosen value is posted as user and also put in the result bundle.
        if (!(UserPreferences.getInstance(activity).isSms())) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    // Server communication and result retrieval on background thread
    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            responseHandler = new ReportSaxHandler();
            new SettingsXmlHandler();

            String[] fields = new String[]{"method", "user", "command", "skin",
                    "requestType",
                    "routineName",
                    "routineArgs"};

            // Index-aligned with fields, so values[i] is sent under fields[i]; routineArgs is
            // passed as one string.
            String[] values = new String[]{
                    "post", userId,
                    "globusCommand",
                    "arc-ib",
                    "UTILITY.ROUTINE",
                    "OS.NEW.DEAL",
                    "BENEFICIARY,BLF.AI.NEW.LOCAL%20I%20F3"
            };

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();

            for (int i = 0; i < fields.length; ++i) {
                params1.add(new BasicNameValuePair(fields[i], values[i]));
            }

            // postForm gets the token, the SMS flag, this task and a fresh NewLocalBeneficiaryTask
            // for the same activity and callback.
            String xmlRes = HttpUtils.postForm(activity,
                    token, params1, UserPreferences.getInstance(activity).isSms(), this,
                    new NewLocalBeneficiaryTask(activity, callback));

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlreader.setContentHandler(responseHandler);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(xmlRes));
            xmlreader.parse(is);
            // parsedResult stays null if the post or the parse throws; onPostExecute then throws
            // on its first getter and only logs, so neither the callback nor the toast runs.
            parsedResult = responseHandler.currentResult;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    // Right after the execution process has finished, dismiss custom progress dialog | Store data and continue to form filling
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            if (!(activity.isFinishing())) {
                progressDialog.dismiss();
            }

            String transKey = parsedResult.getTransactionId();
            String tabv1 = parsedResult.getTabValue1();
            String tabv9 = parsedResult.getTabValue9();
            String tabv10_1 = parsedResult.getTabValue10_1();

            resultBundle = new Bundle();
            resultBundle.putString("key_transactionID", transKey);
            resultBundle.putString("tabv1", tabv1);
            resultBundle.putString("tabv9", tabv9);
            resultBundle.putString("tabv10_1", tabv10_1);
            resultBundle.putString("user", userId);

            // The callback runs only when the transaction id, tabv1 and tabv9 are all non-empty;
            // tabv10_1 is not checked. For example, an empty tabv9 shows the something-went-wrong
            // toast and the callback is not called.
            if (!transKey.equals("") && !tabv1.equals("") && !tabv9.equals("")) {
                callback.onObjectReady(resultBundle);
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.something_went_wrong));
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // Without a network, only the no-internet toast is shown; doInBackground still runs.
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
