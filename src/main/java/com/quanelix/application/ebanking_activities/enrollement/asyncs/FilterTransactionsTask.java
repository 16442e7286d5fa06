/*
 * Requests the transactions for one month and subcategory and passes the parsed list to a
 * FilterCallback. onPreExecute checks the network on the UI thread and shows a progress dialog
 * unless hideProgress is set. When offline it shows a toast, reports an empty error and sets
 * failed so that doInBackground sends nothing. doInBackground builds the Cookie and Authorization
 * headers, calls AppUtils.requestUrl, and keeps the raw reply in response and the parsed list in
 * entries. onPostExecute dismisses the dialog, then turns a non-null list into onSuccess and a
 * null one into onError with the status.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Transaction;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FilterTransactionsTask extends AsyncTask<Void, Void, ArrayList<Transaction>> {

    ACProgressFlower progressDialog;
    public boolean loading = false, finished = false;
    boolean failed = false;
    Activity activity;
    FilterCallback callback;
    boolean hideProgress;
    String label, year, month, subcategory;
    LayoutInflater inflater;
    /**
     * Kept after the request so onPostExecute can report its getSize() value as the status when no
     * list was parsed.
     */
    Attachment response;
    /**
     * Stays null unless the status is 200–399, and null is what onPostExecute treats as failure.
     */
    ArrayList<Transaction> entries;

    public FilterTransactionsTask(Activity activity, FilterCallback callback,
                                  RelativeLayout noNetwork, boolean hideProgress, String year, String month, String subcategory) {
        this.activity = activity;
        this.callback = callback;
        this.hideProgress = hideProgress;
        this.year = year;
        this.month = month;
        this.subcategory = subcategory;
    }

    @Override
    protected ArrayList<Transaction> doInBackground(Void... params) {
       // failed was set by onPreExecute on the UI thread when there was no network.
       if (!failed) {
            try {
                JSONObject request = new JSONObject();
                String cookie = "";
                // Every cookie is appended with a trailing ';', before the session
                // cookie is appended.
                for(int i = 0; i < HttpUtils.cookies.size();i++){
                    cookie += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                // The month parameter is built as month-year, for example month "03" and year
                // "2024" give "03-2024". The subcategory is URL encoded.
                response = AppUtils.requestUrl("https://online-bank.example/FR-New-IB/transactions/filter?month="+month+"-"+year+"&subcategory="+java.net.URLEncoder.encode(subcategory, "UTF-8"), headers, true);
                if (response.getSize() >= 200 && response.getSize() < 400){
                    String result = response.getName();
                    // Set to an empty list before the cancel check, so a good status always yields
                    // a non-null list; a cancelled AsyncTask gets onCancelled rather than
                    // onPostExecute.
                    entries = new ArrayList<>();

                    if(!isCancelled())
                        entries = Transaction.parseTransactions(result);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return entries;
    }

    @Override
    protected void onPostExecute(ArrayList<Transaction> result) {
        super.onPostExecute(result);
        try {
            try {
                // progressDialog is null when hideProgress was set, and activity may be null;
                // either exception is logged here without stopping the callbacks.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            loading = false;
            // A null list with a reply reports its status, e.g. "404". If no reply exists
            // (offline, or an exception before the request returned), getSize() throws into the
            // outer catch, which reports the fixed message.
            if (this.callback != null) {
                if (result != null)
                    this.callback.onSuccess(result);
                else this.callback.onError(response.getSize() + "");
            }
            else this.callback.onError("An error has occured, try again later");
        } catch (Exception e) {
            HttpUtils.logError(e);
            this.callback.onError("An error has occured, try again later");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!hideProgress) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_error));
                this.callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }

    }

    /**
     * onSuccess receives the ArrayList of Transaction; onError receives a String.
     */
    public interface FilterCallback {
        void onSuccess(Object result);
        void onError(Object error);
    }
}
