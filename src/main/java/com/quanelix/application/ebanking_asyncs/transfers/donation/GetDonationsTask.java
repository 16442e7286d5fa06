/*
 * Builds a donation funds-transfer request as form pairs, posts it on a background thread, and
 * parses the XML reply with a SAX handler into fields that the UI thread reads afterwards. The
 * constructor fixes the accounts, currency, amount and user. onPreExecute shows a progress dialog,
 * doInBackground sends and parses, and onPostExecute dismisses the dialog and calls the callback.
 * Success depends only on whether the parsed AccountDetail carries a transaction id. findTabValues
 * searches the parsed tab map, so it has something to search only after doInBackground has filled
 * that map.
 */
package com.quanelix.application.ebanking_asyncs.transfers.donation;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GetDonationsTask extends BaseAsyncTask {
    /**
     * Shown in onPreExecute and dismissed in onPostExecute, so the dialog brackets the whole
     * request on the UI thread.
     */
    ACProgressFlower progressDialog;
    /**
     * Stays null until doInBackground parses a reply; onPostExecute treats null, or a null
     * transaction id, as failure.
     */
    AccountDetail response;
    String creditAccount, debitAccount, amount, currency;
    /**
     * Created empty here and handed to onSuccess as they are.
     */
    ArrayList<String> resultNames, resultValues;
    Activity activity;
    GetDonationsCallback callback;
    JSONObject json;
    /**
     * Key/value map taken from the parsed reply and searched by findTabValues; it stays null if
     * the request or the parse fails.
     */
    HashMap<String, String> tabMap;
    ArrayList<String> fieldNames,fieldValues,labels;
    ArrayList<String[]> rows;//details key value
    String user;
    public GetDonationsTask(Activity activity, String creditAccount, String debitAccount, String currency, String amount, GetDonationsCallback callback) {
        this.activity = activity;
        this.creditAccount = creditAccount;
        this.currency = currency;
        this.amount = amount;
        this.debitAccount = debitAccount;
        this.callback = callback;
        resultNames = new ArrayList<>();
        resultValues = new ArrayList<>();

        // The login mode picks where the username comes from: non-SMS sessions use LoginTask3's
        // last username, SMS sessions use LoginTask2's.
        if (!UserPreferences.getInstance(activity).isSms()) {
            user = LoginTask3.getLastUsername();
        } else
            user = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ArrayList<NameValuePair> values = new ArrayList<>();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            ReportSaxHandler sh = new ReportSaxHandler();

            String[] keys = new String[]{
                    "method",
                    "command",
                    "requestType",
                    "ofsOperation",
                    "ofsFunction",
                    "routineArgs",
                    "version",
                    "application",
                    "product",
                    "screenMode",

                    "user",
                    "transactionId",
                    "fieldName:DEBIT.ACCT.NO",
                    "fieldName:CREDIT.ACCT.NO",
                    "fieldName:CURRENCY",
                    "fieldName:LOCAL.AMOUNT",
                    "fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
                    "fieldName:CREDIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
                    "fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT",

                    "fieldName:CREDIT.VALUE.DATE",

                    "fieldName:PAYMENT.DETAILS",
                    "fieldName:LOCAL.EXCH.RATE",
                    "fieldName:LOCAL.CVAMOUNT",
                    "fieldName:WEDDING.SIDE",
                    "fieldName:WEDDING.MOBILE",

            };
            // Paired with keys by index. The loop below runs over values_.length, so both arrays
            // must keep the same length and order, 28 entries each. The twelve trailing empty
            // strings line up with the twelve keys from DEBIT.CURRENCY through WEDDING.MOBILE.
            String[] values_ = new String[]{
                    "post",
                    "globusCommand",
                    "OFS.APPLICATION",
                    "BUILD",
                    "I",
                    "HOT_fieldName:LOCAL.AMOUNT",
                    ",BLF.AI.DONATION",
                    "FUNDS.TRANSFER",
                    "FT",
                    "I",
                    user,
                    response != null ? response.getTransactionId() : "",
                    debitAccount,
                    creditAccount,
                    currency,
                    amount,

                    "", "", "", "", "", "", "", "", "", "", "", "",

            };
            for (int i = 0; i < values_.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(keys[i], values_[i]));
            }

            // Receives this task and a new task built from the same arguments; the returned string
            // is the raw XML reply parsed below.
            String content = HttpUtils.postForm(activity, token, new ArrayList<>(nameValuePairs), UserPreferences.getInstance(activity).isSms(), this, new GetDonationsTask(activity, creditAccount, debitAccount, currency, amount, callback));
            AppUtils.logEvent("GetDonationsAsync", ">>>>");

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();

            // External general and parameter entities are turned off, so parsing the reply cannot
            // pull in outside resources.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(sh);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // The reply is fed as characters; per SAX, setEncoding has no effect once a character
            // stream is supplied.
            is.setCharacterStream(new StringReader(content));

            xr.parse(is);//parse xml
            // Copies the handler's parsed results into fields so that onPostExecute and
            // findTabValues can read them on the UI thread.
            rows = sh.dataRows;
            labels = sh.columnHeaders;
            fieldNames = sh.captions;
            fieldValues = sh.footers;
            this.response =sh.currentResult;
            this.json= sh.values;
            this.tabMap = sh.valueMap;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    /**
     * Two passes. The first collects every key containing "tabfn" whose value contains str. The
     * second finds, for each such key, the entry whose key is the same with "tabfn" swapped for
     * "tabv". Example: with tabfn2="Amount" and tabv2="100", findTabValues("Amount") returns
     * ["100"]. Result order follows HashMap iteration, which is unspecified.
     */
    public ArrayList<String> findTabValues(String str) {
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> possibleKeys = new ArrayList<>();
        for (Map.Entry<String, String> entry : tabMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (value.contains(str) && key.contains("tabfn")) {
                possibleKeys.add(key);
            }
        }

        for (int i = 0; i < possibleKeys.size(); i++) {
            for (Map.Entry<String, String> entry : tabMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // replace swaps every occurrence of "tabfn". The break stops at the first matching
                // key, and an empty value is dropped rather than added.
                if (key.equals(possibleKeys.get(i).replace("tabfn", "tabv"))) {
                    if (!value.isEmpty()) {
                        result.add(value);
                    }
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The dialog is dismissed only while the activity is still alive.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            AppUtils.logEvent("jsonObject",">>BLOCKKKKK>>"+json);
            // A parsed reply without a transaction id counts as failure, the same as no reply.
            if (response != null && response.getTransactionId() != null ) {
              callback.onSuccess(response, resultNames, resultValues);
            } else {
                callback.onFailure(activity.getString(R.string.err_occ));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Both methods take Object, so callers must cast. onSuccess gets the AccountDetail and the two
     * lists, and onFailure gets a message string.
     */
    public interface GetDonationsCallback {
        void onSuccess(Object response, Object names, Object values);

        void onFailure(Object message);
    }
}
