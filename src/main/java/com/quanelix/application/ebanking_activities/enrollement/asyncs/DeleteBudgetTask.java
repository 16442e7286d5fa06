/*
 * Sends a POST that deletes one budget on the e-banking server from a background thread, then
 * passes the budget list parsed from the reply to the caller's callback. AsyncTask runs
 * onPreExecute on the UI thread first, which checks the network and may show a progress spinner.
 * It then runs doInBackground on a worker thread and onPostExecute back on the UI thread. The
 * failed flag ties these steps together: when onPreExecute sets it, doInBackground skips the
 * request. The response and budgets fields, written in the background, decide in onPostExecute
 * whether success or failure is reported.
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
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class DeleteBudgetTask extends AsyncTask<Void, Void, String> {
    /**
     * True from construction until onPostExecute runs, so an owner can check whether the task is
     * still in flight.
     */
    public boolean loading = false;
    public boolean ready = false;

    ArrayList<BudgetBean> budgets;
    Attachment response;
    ApiResponse parsedResult;
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * Set by onPreExecute when offline or when its check throws, and by doInBackground on an
     * exception; once set before the request, doInBackground returns an empty string without
     * contacting the server.
     */
    boolean failed = false;
    LayoutInflater inflater;
    BudgetCallback callback;
    String budgetId;
    boolean skipProgress;


    public DeleteBudgetTask(Activity activity, RelativeLayout loadingLayout,
                            boolean skipProgress, String budgetId, BudgetCallback callback) {
        this.activity = activity;
        this.callback = callback;

        this.skipProgress = skipProgress;
        this.budgetId = budgetId;

        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        ready = false;
        failed = false;
    }


    /**
     * Pairs with attach so an owner can drop the Activity and later supply a new one; the
     * lifecycle methods read this reference for preferences, toasts, the spinner and the finishing
     * check.
     */
    public void detach() {
        activity = null;
    }

    @Override
    protected String doInBackground(Void... none) {
        // Stays empty when the request is skipped and becomes null only when an exception is
        // caught, which lets onPostExecute tell the two cases apart.
        String res = "";
        if (!failed)
            try {
                JSONArray accountsString = new JSONArray();

                String cookie = "";
                // Each stored cookie is followed by a semicolon and the session cookie is appended
                // last, so ["a=1", "b=2"] yields "a=1;b=2;" plus the session cookie.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> header = new HashMap<>();
                header.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                header.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                // getSize() is used as the HTTP status and getName() as the reply body; the budget
                // id travels in the path, so the body is an empty JSON array.
                response = AppUtils.requestArray(
                        accountsString, header,
                        "https://ib.bank.example/FR-New-IB/budget/" + budgetId + "/delete", "POST");
                // Statuses 200 through 399 count as success, so 204 leads to parsing while 404
                // leaves budgets null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    if (!isCancelled())
                        this.budgets = BudgetBean.parseBudgetList(res);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                res = null;
            }
        return res;
    }

    public void attach(Activity activity) {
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
            boolean isConnected = AppUtils.isNetworkAvailable(activity);
            if (isConnected) {
                // With no network the failure is reported here at once; doInBackground then
                // returns an empty string with response still null, so onPostExecute matches no
                // failure branch and the callback is not called a second time.
                if (!skipProgress)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.error_no_internet));
                callback.onFailure("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }

    }

    @Override
    protected void onPostExecute(final String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            loading = false;
            if (callback != null) {
                // Checked in order: a parsed list means success; otherwise a reply that arrived
                // reports its status as text, such as "404"; otherwise a null result means the
                // request threw before any reply and a generic message is sent.
                if (budgets != null) {
                    callback.onSuccess(budgets);
                } else if (response != null) {
                    callback.onFailure("" + response.getSize());
                } else if (result == null) {
                    callback.onFailure("An error has occured, try again later");
                }
            } else {
                callback.onFailure("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }


    /**
     * Implemented by the caller and invoked on the UI thread; onSuccess receives the budget list,
     * and onFailure receives a String that is empty, a status code or a generic message.
     */
    public interface BudgetCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }
}
