/*
 * Downloads an expense summary for a year and month in the background and passes it to a Callback
 * on the UI thread. onPreExecute checks only connectivity and shows no progress dialog.
 * doInBackground builds cookie and token headers, requests the expenses URL, logs the body, and on
 * a 200–399 status parses it with ExpenseSummary.parse. onPostExecute sends the summary to
 * onSuccess, or the status code to onError when nothing was parsed. detach and attach replace the
 * Activity reference between steps.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

public class ExpensesTask extends AsyncTask<Void, Void, String> {

    public boolean running = false;
    public boolean finished = false;
    boolean failed = false;
    Activity activity;
    LayoutInflater inflater;
    Callback callback;
    boolean forceRefresh;
    Attachment response;
    String year;
    String month;
    ExpenseSummary expenses;
    /**
     * The argument order is year then month, while the URL puts year first as well; both are
     * inserted as given, with no encoding.
     */
    public ExpensesTask(Activity activity, String year, String month, boolean forceRefresh, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.month=month;
        this.year=year;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        running = true;
        finished = false;
        failed = false;
    }
    /**
     * While detached, activity is null; doInBackground still reads it through UserPreferences, so
     * attach has to come first.
     */
    public void detach() {
        this.activity = null;
    }
    public void attach(Activity activity) {

       this.activity=activity;
    }


    /**
     * Only calls super; a cancelled task reports nothing to the callback.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

    }


    @Override
    protected String doInBackground(Void[] params) {
        String res = "";
        if (!failed) {
            try {

                String cookies = "";
                try {
                    // every stored cookie is kept
                    for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                        cookies += HttpUtils.cookies.get(i) + ";";
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                HashMap<String, String> headers = new HashMap<>();
                try {
                    // Stored cookies each end with a semicolon and the session cookie comes last,
                    // e.g. a=1;b=2;s=3.
                    headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                headers.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
                String url = "https://online.example/FR-New-IB/transactions/expenses?year=" + year + "&month=" + month;
                response = AppUtils.requestUrl(url,headers,true);
                // The raw body is logged before the status check, so error bodies are logged too.
                AppUtils.logEvent("Trsanctionss>>>>",response.getName());
                // A non-success status returns the empty res and leaves expenses null, and
                // onPostExecute then reports that status.
                if(!(response.getSize()>=200 && response.getSize() < 400)){
                    return res;
                }
                res = response.getName();
                if (!isCancelled()) {

                    expenses=ExpenseSummary.parse(res);

                }
            } catch (Exception e) {
                // A failed request or parse leaves expenses null and marks the task failed.
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        try {
            running = false;

            // If expenses is null and no request was made (no network), response is null and
            // getSize throws; the catch below then sends the generic message instead.
            if(callback!=null)
            if(expenses!=null) {

                callback.onSuccess(expenses);
            }else{
                callback.onError(""+response.getSize());
            }
            else
                callback.onError("An error has occured, try again later");


        } catch (Exception e) {
            HttpUtils.logError(e);
            // This ensures a failure while reporting still reaches the caller through onError.
            callback.onError("An error has occured, try again later");
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // When there is no network, onError("") is called here, and onPostExecute later adds
            // the generic error through its catch.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_connected));
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ExpenseSummary; onError receives a String.
     */
    public interface Callback {
        public void onSuccess(Object obj);

        public void onError(Object obj);
    }

}
