/*
 * Runs one drill-down on the donation accounts enquiry for a caller-supplied routineArgs and
 * reports the account it resolves to. doInBackground posts the form, parses the XML reply with a
 * ReportSaxHandler, and stores rows, headers, captions, footers and the current result in fields.
 * onPostExecute runs on the UI thread, dismisses the dialog created in onPreExecute, and chooses
 * success or error from that current result.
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

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * doInBackground always returns null; the outcome travels through the fields and the listener.
 */
public class DonationDetailsTask extends BaseAsyncTask {
    Activity activity;
    ACProgressFlower progressDialog;
    DonationDetailsListener listener;
    ArrayList<String[]> accountRows;
    String pendingAccount;
    String userId;
    AccountDetail accountInfo;
    ArrayList<String> values;
    ArrayList<String> descriptions;
    ArrayList<String> codes;
    ArrayList<String> sortedValues;
    ArrayList<String> selectedRows;
    String selectedAccount = "";
    String routineArgs;
    JSONObject jsonBody;
    HashMap<String, String> tabValues;

    /**
     * The user id is fixed at construction: LoginTask3's last username for non-SMS logins,
     * LoginTask2's username for SMS logins.
     */
    public DonationDetailsTask(Activity activity, String routineArgs, DonationDetailsListener listener) {
        this.activity = activity;
        this.routineArgs = routineArgs;
        this.listener = listener;
        sortedValues = new ArrayList<>();
        this.selectedRows = new ArrayList<>();
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... urls) {
        String xml;
        try {
            String url = SavedLoginLoadTask.getLoadedToken();
            List<NameValuePair> params = new ArrayList<>();
            List<NameValuePair> jsonParams = new ArrayList<>();
            ReportSaxHandler handler = new ReportSaxHandler();
            ReportSaxHandler reportHandler = new ReportSaxHandler();

            // This is the same DRILL enquiry as DebitAccountsTask's first request, but routineArgs
            // is passed through unchanged, e.g. "1_2_20", where that class builds it from page
            // number and size.
            String names[] = {
                    "method",
                    "requestType",
                    "routineArgs",
                    "command",
                    "enqname",
                    "enqaction",
                    "user",
            };
            String values[] = {
                    "post",
                    "OFS.ENQUIRY",
                    routineArgs,
                    "globusCommand",
                    "BLF.AI.DONATION.ACCTS",
                    "DRILL",
                    userId,
            };
            // Names and values are paired by index, so both arrays must keep the same length.
            for (int i = 0; i < names.length; i++) {
                params.add(new BasicNameValuePair(names[i], values[i]));
            }
            // Blocking post that also receives a fresh task with the same arguments. On any
            // exception the fields stay null and onPostExecute reports an error.
            xml = HttpUtils.postForm(activity, url, params, UserPreferences.getInstance(activity).isSms(), this, new DonationDetailsTask(activity, routineArgs, listener));
            AppUtils.logEvent("GetDebitDonationsAccounts", ">>>>" + xml);

            // External general and parameter entities are disabled before the reply is parsed.
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(handler);
            InputSource inp = new InputSource();
            inp.setEncoding("UTF-8");
            inp.setCharacterStream(new StringReader(xml));
            xr.parse(inp);
            // Results are kept in fields because doInBackground returns null.
            accountRows = handler.dataRows;
            this.values = handler.columnHeaders;
            descriptions = handler.captions;
            codes = handler.footers;
            accountInfo = handler.currentResult;

            return null;
        } catch (Exception e) {
            HttpUtils.logError(e);
            return null;
        }

    }

    // Returns the non-empty "tabv" values whose matching "tabfn" entry contains the given text.
    public ArrayList<String> findTabValues(String key) {
        // Collects keys containing "tabfn" whose value contains the search text, then looks up
        // each one with "tabfn" replaced by "tabv". For example, {tabfn2=Amount, tabv2=150} with
        // key "Amount" yields [150].
        ArrayList<String> tabList = new ArrayList<>();
        ArrayList<String> vals = new ArrayList<>();
        for (Map.Entry<String, String> entry : tabValues.entrySet()) {
            String key1 = entry.getKey();
            String value = entry.getValue();
            if (value.contains(key) && key1.contains("tabfn")) {
                tabList.add(key1);
            }
        }
        // The result order follows HashMap iteration order, so it is not stable between maps.
        for (int j = 0; j < tabList.size(); j++) {

            for (Map.Entry<String, String> entry : tabValues.entrySet()) {
                String key2 = entry.getKey();
                String val2 = entry.getValue();
                String replace = tabList
                        .get(j)
                        .replace("tabfn", "tabv");

                if (key2.equals(replace)) {
                    if(!val2.isEmpty()){
                        vals.add(val2);
                    }
                    // The first exact match ends the search even when its value is empty.
                    break;
                }
            }
        }
        return vals;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            // Dismissing a dialog that was never created throws; the catch below logs it and
            // neither listener method runs.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Success needs a current result with a non-empty account number, which becomes
            // selectedAccount. The row count is not checked, so rows may be empty.
            if (accountInfo != null && !accountInfo.getAccountNumber().isEmpty()) {
                selectedAccount = accountInfo.getAccountNumber();
                // selectedAccount fills the listener's pendingAccount position.
                listener.onDonationsLoaded(accountRows, selectedAccount, selectedRows);

            } else {
                listener.onError(activity.getString(R.string.error_message));
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Shown on the UI thread before the request; a failure leaves progressDialog null.
            progressDialog = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Arguments are typed Object; callers cast accountRows to ArrayList<String[]> and the account
     * to String.
     */
    public interface DonationDetailsListener {
        void onDonationsLoaded(Object accountRows, Object pendingAccount, Object selectedRows);
        void onError(Object error);
    }
}
