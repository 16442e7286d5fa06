/*
 * Sends the final card payment request and reports the outcome. The constructor unpacks the
 * confirmation bundle, whose keys match those CardTransferInquiryTask writes, into fields.
 * doInBackground maps those fields by position onto the server's field names and posts them.
 * onPostExecute picks a message from the parsed reply and finishes the activity. taskRunning is
 * set in onPreExecute and cleared in onPostExecute and in both cancellation callbacks.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;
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

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Submits the manual card payment built from the confirmation bundle, reports the outcome as a
 * toast, and finishes the hosting activity. taskRunning is true only while the task is in flight.
 */
public class CardTransferSubmitTask
        extends BaseAsyncTask
        implements View.OnClickListener {
    Activity activity;
    String amountStr;
    /**
     * Kept so doInBackground can build a second task from the same bundle for HttpUtils.postForm.
     */
    Bundle args;
    ACProgressFlower progressDialog;
    Translations result;
    /**
     * Set before the network check in onPreExecute, so it is true even when no connection is
     * available.
     */
    public boolean taskRunning = false;
    String tabValue1;
    String tabValue10;
    String tabValue11;
    String tabValue12;
    String tabValue3;
    String tabValue4;
    String tabValue5;
    String tabValue6;
    String tabValue7;
    String tabValue7Sub;
    String tabValue8;
    String tabValue8Sub;
    String tabValue9;
    /**
     * Read from the bundle key "transferKey" and sent as transactionId.
     */
    String transactionKey;
    String userId;

    public CardTransferSubmitTask(Activity activity, Bundle args) {
        this.activity = activity;
        this.args = args;
        this.transactionKey = args.getString("transferKey");
        this.tabValue1 = args.getString("tabv1");
        this.tabValue3 = args.getString("tabv3");
        this.tabValue4 = args.getString("tabv4");
        this.tabValue5 = args.getString("tabv5");
        this.tabValue6 = args.getString("tabv6");
        this.tabValue7 = args.getString("tabv7");
        this.tabValue7Sub = args.getString("tabv7_1");
        this.tabValue8 = args.getString("tabv8");
        this.tabValue8Sub = args.getString("tabv8_1");
        this.tabValue9 = args.getString("tabv9");
        this.tabValue10 = args.getString("tabv10");
        this.tabValue11 = args.getString("tabv11");
        this.tabValue12 = args.getString("tabv12");
        // Thousands separators are stripped before sending, e.g. "1,250.50" becomes "1250.50"; the
        // key must be present, because replace is called on the returned value directly.
        this.amountStr = args.getString("amountStr").replace(",", "");
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String token = SavedLoginLoadTask.getLoadedToken();
        try {
            SettingsXmlHandler settingsHandler = new SettingsXmlHandler();
            // Twenty-two server field names; each value goes in fieldValues at the same index, so
            // both arrays must be reordered together.
            String[] fieldNames = new String[]{
                    "method", "command", "requestType", "version", "application", "changedFields", "user", "transactionId", "fieldName:CARD.ISSUE.ID", "fieldName:CURRENT.ACCOUNT", "fieldName:CARD.ACCOUNT", "fieldName:UNPAID.ACCOUNT", "fieldName:FIRST.NAME", "fieldName:CARD.ACC.CCY", "fieldName:CARD.ACC.BAL", "fieldName:UNPAID.ACC.CCY", "fieldName:UNPAID.ACC.BAL", "fieldName:DEBIT.CCY", "fieldName:DEBIT.AMT", "fieldName:DEBIT.ACC", "fieldName:CREDIT.ACC", "fieldName:VALUE.DATE"
            };
            String[] fieldValues = new String[22];
            fieldValues[0] = "post";
            fieldValues[1] = "globusCommand";
            fieldValues[2] = "OFS.APPLICATION";
            // The first eight values are fixed request settings plus the user and transaction key;
            // changedFields lists only DEBIT.AMT.
            fieldValues[3] = ",AI.MINDUE.FT";
            fieldValues[4] = "BLF.H.CARD.MANUAL.PAY";
            fieldValues[5] = "fieldName:DEBIT.AMT";
            fieldValues[6] = this.userId;
            fieldValues[7] = this.transactionKey;
            // Plain local copies; the index assignments below, not these names, decide which
            // server field each value fills.
            String tabValue1 = this.tabValue1;
            String tabValue3 = this.tabValue3;
            String tabValue4 = this.tabValue4;
            String tabValue5 = this.tabValue5;
            String tabValue6 = this.tabValue6;
            String tabValue7 = this.tabValue7;
            String tabValue7Sub = this.tabValue7Sub;
            String tabValue8 = this.tabValue8;
            String tabValue8Sub = this.tabValue8Sub;
            String tabValue9 = this.tabValue9;
            String amountStr = this.amountStr;
            String tabValue10 = this.tabValue10;
            String tabValue11 = this.tabValue11;
            String tabValue12 = this.tabValue12;
            // By position: tabValue1 goes to CARD.ISSUE.ID, tabValue3 to CURRENT.ACCOUNT,
            // tabValue4 to CARD.ACCOUNT, tabValue5 to UNPAID.ACCOUNT, tabValue6 (bundle key tabv6)
            // to FIRST.NAME, and so on through tabValue12 to VALUE.DATE.
            fieldValues[8] = tabValue1;
            fieldValues[9] = tabValue3;
            fieldValues[10] = tabValue4;
            fieldValues[11] = tabValue5;
            fieldValues[12] = tabValue6;
            fieldValues[13] = tabValue7;
            fieldValues[14] = tabValue7Sub;
            fieldValues[15] = tabValue8;
            fieldValues[16] = tabValue8Sub;
            fieldValues[17] = tabValue9;
            // The comma-stripped amount fills DEBIT.AMT, the one field named in changedFields.
            fieldValues[18] = amountStr;
            fieldValues[19] = tabValue10;
            fieldValues[20] = tabValue11;
            fieldValues[21] = tabValue12;
            List<NameValuePair> params = new ArrayList<>();
            for (int i = 0; i < fieldNames.length; i++) {
                params.add(new BasicNameValuePair(fieldNames[i], fieldValues[i]));
            }
            // Same post-and-parse steps as the enquiry, with only the settings handler; result
            // holds the header and error message checked in onPostExecute.
            String response = HttpUtils.postForm(this.activity, token, params, UserPreferences.getInstance(this.activity).isSms(), this, new CardTransferSubmitTask(this.activity, this.args));
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(settingsHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(response));
            xmlReader.parse(inputSource);
            this.result = settingsHandler.data;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onCancelled(String response) {
        super.onCancelled(response);
        this.taskRunning = false;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (!this.activity.isFinishing()) {
                this.progressDialog.dismiss();
            }
            // Cleared before the outcome checks, so the flag drops even if the rest of this block
            // throws.
            this.taskRunning = false;
            // Success needs an exact header match; the header is then shown, result code 10 is
            // set, and control falls through to finish.
            if (!this.result.getHeader().equals("Credit Card Payment Successful")) {
                // Failure messages are picked in order: an error text containing "insufficient" in
                // any case, then one containing "not allowed ft is queued", then the server's own
                // non-empty text, else a generic string.
                if (!this.result.getErrorMessage().toLowerCase().contains("insufficient")) {
                    if (this.result.getErrorMessage().trim().toLowerCase().contains("not allowed ft is queued")) {
                        AppUtils.showToast(this.activity, this.activity.getString(2131886860));
                    } else if ((this.result.getErrorMessage() != null) && (!this.result.getErrorMessage().isEmpty())) {
                        AppUtils.showToast(this.activity, this.result.getErrorMessage());
                    } else {
                        AppUtils.showToast(this.activity, this.activity.getString(2131886345));
                    }
                } else {
                    AppUtils.showToast(this.activity, this.activity.getString(2131886824));
                }
            } else {
                AppUtils.showToast(this.activity, this.result.getHeader());
                this.activity.setResult(10);
            }
            // Reached after the success branch and after every failure branch, so the screen
            // closes once the reply is handled.
            this.activity.finish();
        } catch (Exception e) {
            HttpUtils.logError(e);
            // If handling the reply throws, only the generic message is shown and the activity
            // stays open.
            AppUtils.showToast(this.activity, this.activity.getString(2131886345));
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            this.taskRunning = true;
            // Without a network only a toast is shown; the task still goes on to doInBackground.
            if (AppUtils.isNetworkAvailable(this.activity)) {
                this.progressDialog = ProgressHelper.showProgress(this.activity);
            } else {
                AppUtils.showNoInternetToast(this.activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onCancelled() {
        // Clears the flag for cancellations reported without a result.
        super.onCancelled();
        this.taskRunning = false;
    }
}
