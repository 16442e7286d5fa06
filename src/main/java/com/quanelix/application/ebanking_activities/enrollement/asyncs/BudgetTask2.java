/*
 * Posts a monthly budget for one category and reports the parsed reply through a BudgetCallback.
 * onPreExecute runs first on the UI thread: it checks the network and shows a progress dialog
 * unless hideProgress is set. When offline it sets failed and reports the network error string, so
 * doInBackground sends nothing. doInBackground builds the JSON body and the Cookie and
 * Authorization headers, then sends a POST with month and year in the query string. It leaves the
 * raw reply in response and the parsed one in budget, and onPostExecute reads both on the UI
 * thread to pick onSuccess or onError.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class BudgetTask2 extends AsyncTask<Void, Void, String> {

    ACProgressFlower progressDialog;
    /**
     * loading becomes true in the constructor and false in onPostExecute, so a caller can poll it
     * while the request is running.
     */
    public boolean loading = false, finished = false;
    /**
     * Set by onPreExecute when offline or on an exception, and read by doInBackground before any
     * request, carrying that decision from the UI thread to the background thread.
     */
    boolean failed = false;
    /**
     * Marks that doInBackground got past the failed check, so onPostExecute can tell a request
     * that ran but left no budget from one that never started.
     */
    boolean requested = false;
    Activity activity;
    BudgetCallback callback;
    boolean hideProgress;
    ApiResponse budget;
    String category, amount, currency;
    boolean repeatMonthly;
    LayoutInflater inflater;
    /**
     * Raw reply from requestJsonObject: getSize() is compared against 200–399 as the HTTP status
     * and getName() is read as the body.
     */
    Attachment response;
    int month, year;

    public BudgetTask2(Activity activity, String category, String amount, boolean repeatMonthly, RelativeLayout noNetwork,
                       boolean hideProgress, BudgetCallback callback, int month, int year) {
        this.activity = activity;
        this.callback = callback;
        this.currency = UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey);
        this.category = category;
        this.amount = amount;
        this.repeatMonthly = repeatMonthly;
        this.hideProgress = hideProgress;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loading = true;
        this.finished = false;
        this.failed = false;
        this.month = month;
        this.year = year;

    }


    /**
     * setActivity below installs a new activity; the dialog, network check and preferences use
     * whichever activity is held when they run.
     */
    public void clearActivity() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Starts empty, so a reply outside 200–399 leaves "" to be parsed below.
        String result = "";
        if (!failed) {
            requested = true;
            try {
                JSONObject request = new JSONObject();
                request.put("category", category);
                request.put("repeatMonthly", this.repeatMonthly);

                // Commas are stripped from the amount, so "1,250.50" is sent as "1250.50".
                request.put("monthlyBudget", amount.replace(",", ""));
                String cookie = "";
                try {
                    // Every cookie is kept with a trailing ';'. Errors here are logged
                    // and do not stop the request.
                    for (int i = 0; i < HttpUtils.cookies.size(); i++)
                        cookie += HttpUtils.cookies.get(i) + ";";
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }

                HashMap<String, String> headers = new HashMap<>();
                try {
                    // The stored cookies come first, then the session cookie: "a=1" and "b=2" with
                    // session "s=3" give "a=1;b=2;s=3".
                    headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                // month and year go in as plain ints, so month 3 and year 2024 give
                // ?month=3&year=2024.
                response = AppUtils.requestJsonObject(request, headers, "https://online-bank.example/FR-New-IB/budget?month="+month+"&year="+year, "POST");
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();
                    budget = new ApiResponse();
                    if (!isCancelled()) {
                        budget = ApiResponse.parse(result);
                    }
                }

                // parsed again whatever the status, so an error body is also read
                budget = ApiResponse.parse(result);
            } catch (Exception e) {
                HttpUtils.logError(e);
                // An exception can leave budget null, which sends onPostExecute to its response or
                // requested branches.
                failed = true;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // progressDialog is null when hideProgress was set. That exception, like one from
                // a cleared activity, is caught and logged here so that the callbacks below still
                // run.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            loading = false;
            // A parsed budget with getError() false gives onSuccess. With the error flag it gives
            // the server message if that is non-blank, else the fixed text. With no budget,
            // onError gets the status as a string if a reply arrived, or the fixed text if a
            // request was started. After the offline report in onPreExecute, requested is false
            // and nothing more fires.
            if (this.callback != null && budget != null) {
                if (!budget.getError()) {
                    this.callback.onSuccess(budget);
                } else {
                    if (budget.getMessage() != null && !budget.getMessage().trim().isEmpty())
                        this.callback.onError(budget.getMessage());
                    else this.callback.onError("An error has occured, try again later");
                }
            } else if (response != null)
                this.callback.onError(response.getSize() + "");
            else if (requested)
                this.callback.onError("An error has occured, try again later");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Runs on the UI thread before doInBackground, so failed is settled before the
            // background thread reads it.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!hideProgress)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                this.callback.onError(activity.getString(R.string.network_error));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }

    }

    /**
     * onSuccess receives the parsed ApiResponse. onError receives a String: a message, a status
     * code or the network error text.
     */
    public interface BudgetCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
