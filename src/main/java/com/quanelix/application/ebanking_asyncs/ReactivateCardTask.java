/*
 * Looks up client information for one card record with an enquiry post and parses the XML reply
 * with ReportSaxHandler. The parsed AccountDetail goes to a ResultCallback in onPostExecute.
 * onSuccess fires when the detail has a non-empty account number; otherwise onFailure gets the
 * transaction_failed string. doInBackground returns null, so the outcome travels only through the
 * fields it fills.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.handlers.ReportSaxHandler;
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

public class ReactivateCardTask extends BaseAsyncTask {
    Activity activity;
    String userId;
    ACProgressFlower progressDialog;
    int recordType, recordIndex;
    String serverName;
    TransactionRecord accountInfo;
    /**
     * Invoked from onPostExecute, on success or failure, once the reply has been examined.
     */
    ResultCallback callback;
    /**
     * Rows, headers, captions and footers are copied from the handler, but only cardInfo is read
     * in this class.
     */
    ArrayList<String[]> recordRows;
    ArrayList<String> fieldNames, fieldValues, fieldTypes;
    AccountDetail cardInfo;

    public ReactivateCardTask(Activity activity, int recordType, int recordIndex, TransactionRecord accountInfo,
                              ResultCallback callback) {
        this.activity = activity;
        this.recordType = recordType;
        this.recordIndex = recordIndex;
        this.accountInfo = accountInfo;
        this.callback = callback;

        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String TOKEN = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> nvps = new ArrayList<>();

            ReportSaxHandler accountHandler = new ReportSaxHandler();
            String[] key = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user"};
            // routineArgs joins a fixed prefix with the record index and type; recordIndex 3 and
            // recordType 1 give "5_3_1".
            String[] value = {"post", "OFS.ENQUIRY", "5_" + recordIndex + "_" + recordType, "globusCommand", "BLF.AI.CARD.CLIENT.INFO",
                    "DRILL", userId};

            // Keys and values pair by index, so both arrays must keep matching order.
            for (int i = 0; i < key.length; i++) {
                nvps.add(new BasicNameValuePair(key[i], value[i]));
            }

            // The copy gets the same callback, so a run through the copy reports to the same
            // receiver.
            String result = HttpUtils.postForm(activity, TOKEN, nvps, UserPreferences.getInstance(activity).isSms(), this,
                    new ReactivateCardTask(activity, recordType, recordIndex, accountInfo, callback));
            // The raw reply is logged before parsing, so it appears even when parsing then fails.
            AppUtils.logEvent("Reactivateeee",">>>>"+result);


            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(accountHandler);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            source.setCharacterStream(new StringReader(result));
            xmlReader.parse(source);

            // If the post or parse throws, all these fields keep their previous values, which are
            // null on a fresh task.
            recordRows = accountHandler.dataRows;
            fieldNames = accountHandler.columnHeaders;
            fieldValues = accountHandler.captions;
            fieldTypes = accountHandler.footers;
            cardInfo = accountHandler.currentResult;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Returning null is harmless because onPostExecute ignores its argument and uses cardInfo.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // A null cardInfo is reported through onFailure like any other unsuccessful result.
            if (cardInfo != null && cardInfo.getAccountNumber() != null && !cardInfo.getAccountNumber().isEmpty()) {
                // A detail whose account number is "" falls through to onFailure, just like a null
                // one.
                callback.onSuccess(cardInfo);
            } else {
                callback.onFailure(activity.getString(R.string.transaction_failed));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {


            // The progress dialog is shown with no network check.
            progressDialog = ProgressHelper.showProgress(activity);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Both methods take Object: onSuccess receives the AccountDetail and onFailure receives a
     * String message.
     */
    public interface ResultCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }
}
