/*
 * Submits a donation funds transfer for an existing transaction id, then parses the same XML reply
 * twice: once for the outcome and its messages, and once for tab values. The constructor
 * normalises the amount and picks the user. onPreExecute shows progress, doInBackground posts and
 * parses, and onPostExecute dismisses progress and reports through the callback. The outcome
 * counts as success when the parsed Translations has a non-empty key. Otherwise its toolbar
 * messages, or a generic error string, go to onFailure.
 */
package com.quanelix.application.ebanking_asyncs.transfers.donation;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SubmitDonationTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    AccountDetail response;
    String creditAccount, debitAccount, amount, currency, transactionId, field2, field3, user;
    ArrayList<String> resultNames, resultValues;
    Activity activity;
    /**
     * Outcome parsed by SettingsXmlHandler; its key and toolbar messages decide which callback
     * branch runs.
     */
    Translations result;
    /**
     * Tab values parsed by CompanyConfigHandler from the same reply and passed to onSuccess.
     */
    TabValues donations;
    SubmitDonationCallback callback;
    JSONObject json;
    HashMap<String, String> tabMap;
    ArrayList<String> fieldNames,fieldValues,labels;
    ArrayList<String[]> rows;//details key value

    public SubmitDonationTask(Activity activity, String creditAccount, String debitAccount, String currency, String amount, String transactionId, String field2, String field3, SubmitDonationCallback callback) {
        this.activity = activity;
        this.creditAccount = creditAccount;
        this.currency = currency;
        // Thousands separators are stripped before the amount is stored, so "1,250.50" is sent as
        // "1250.50". The amount parameter must therefore be non-null.
        amount = amount.replace(",", "");
        this.amount = amount;
        this.debitAccount = debitAccount;
        this.transactionId = transactionId;
        this.field2 = field2;
        this.field3 = field3;
        this.callback = callback;
        resultNames = new ArrayList<>();
        resultValues = new ArrayList<>();
        // Non-SMS sessions take LoginTask3's last username, and SMS sessions take LoginTask2's.
        if (!UserPreferences.getInstance(activity).isSms()) {
            user = LoginTask3.getLastUsername();
        } else
            user = LoginTask2.getUserName();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Local string holding the raw reply; inside this method it hides the AccountDetail field
        // of the same name.
        String response = null;
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            ArrayList<NameValuePair> values = new ArrayList<>();
            CompanyConfigHandler ccHandler = new CompanyConfigHandler();
            SettingsXmlHandler sh = new SettingsXmlHandler();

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
                    //more donation values
                    "fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
                    "fieldName:CREDIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
                    "fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT",

                    "fieldName:CREDIT.VALUE.DATE",

                    "fieldName:PAYMENT.DETAILS:1",
                    "fieldName:LOCAL.EXCH.RATE",
                    "fieldName:LOCAL.CVAMOUNT",
                    "fieldName:WEDDING.SIDE",
                    "fieldName:WEDDING.MOBILE",
            };
            // Paired with keys by index over values_.length, so both arrays must stay 28 long and
            // aligned. transactionId comes from the constructor, unlike in the lookup request. The
            // twelve empty strings fill the fields from DEBIT.CURRENCY through WEDDING.MOBILE.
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
                    transactionId,
                    debitAccount,
                    creditAccount,
                    currency,
                    amount,

                    "", "", "", "", "", "", "", "", "", "", "", "",

            };
            for (int i = 0; i < values_.length; i++) {
                values.add(new BasicNameValuePair(keys[i], values_[i]));
            }
            // Receives this task and a copy built from the same arguments. The copy gets the
            // already-stripped amount, so stripping it again changes nothing.
            response = HttpUtils.postForm(activity, token, values, UserPreferences.getInstance(activity).isSms(), this, new SubmitDonationTask(activity, creditAccount, debitAccount, currency, amount, transactionId, field2, field3, callback));
            AppUtils.logEvent("SubmitDonationAsync", ">>>>" + response);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();

            // External entities are disabled for this parse and again for the second one below.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(sh);
            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // If postForm returns null, the StringReader constructor throws, and the catch below
            // only logs it.
            is.setCharacterStream(new StringReader(response));
            xr.parse(is);//parse xml

            result = sh.data;//save results

            // A second parser and a fresh InputSource over a new StringReader are needed because
            // the first parse consumed the first reader.
            spf = SAXParserFactory.newInstance();
            sp = spf.newSAXParser();

            xr = sp.getXMLReader();

            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(ccHandler);
            is = new InputSource();
            is.setEncoding("UTF-8");
            is.setCharacterStream(new StringReader(response));
            xr.parse(is);//parse xml

            donations = ccHandler.data;//save results

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    /**
     * Requires tabMap to be non-null. The method collects keys containing "tabfn" whose value
     * contains str, then returns the non-empty values stored under the matching "tabv" keys.
     * Example: tabfn1="Side" and tabv1="Bride" give ["Bride"] for "Side". Result order follows
     * HashMap iteration.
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

                // Only the first key equal to the "tabv" form is used, and the inner loop breaks
                // even when its value is empty.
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
            // The dialog is dismissed only if the activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Branches are checked in order: a non-empty key means success, then non-empty toolbar
            // messages are reported as failure, and anything else, including a null result, gives
            // the generic error.
            if (result!=null && !result.getKey().isEmpty()) {
                // Passes the rows field, the resultNames list created in the constructor and the
                // parsed donation tab values.
                callback.onSuccess(rows, resultNames, donations);
            } else if (result!=null && !result.getToolbarMessages().isEmpty()) {
                callback.onFailure(result.getToolbarMessages());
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
     * Parameters are typed Object, so implementations must cast. onFailure may receive either the
     * toolbar messages or a resource string.
     */
    public interface SubmitDonationCallback {
        void onSuccess(Object rows, Object names, Object donations);

        void onFailure(Object message);
    }
}
