/*
 * Loads the budget list for a given month and year in the background and reports it to a Callback
 * on the UI thread. onPreExecute checks connectivity, setting both failed and offline when there
 * is none, and shows a progress dialog unless silent. doInBackground requests the budget URL with
 * cookie and token headers. A 200–399 response is parsed into BudgetBean objects; any other status
 * is parsed into an ApiResponse that keeps its code. onPostExecute picks success, the parsed code
 * or the raw status, in that order. detach and attach swap the Activity reference that all three
 * steps use.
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

public class BudgetTask extends AsyncTask<Void, Void, String> {

    public boolean running = false;
    public boolean finished = false;
    boolean failed = false;
    /**
     * Set only when the network check fails; it stops onPostExecute from sending a second generic
     * error after onPreExecute has already called onError.
     */
    boolean offline = false;
    Activity activity;
    LayoutInflater inflater;
    Callback callback;


    Attachment response;
    ApiResponse result;
    boolean silent;
    /**
     * Both values are put into the query string as given, with no URL encoding: month M and year Y
     * give budget?month=M&year=Y.
     */
    String year,month;
    ArrayList<BudgetBean> budgets;
    ACProgressFlower progressDialog;
    public BudgetTask(Activity activity, boolean silent, Callback callback, String month,String year,  RelativeLayout loadingLayout) {
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;
        this.month=month;
        this.year=year;


        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        running = true;
        finished = false;
        failed = false;
    }
    /**
     * Between detach and attach the activity is null, yet onPreExecute, doInBackground (for
     * UserPreferences) and onPostExecute all use it, so attach has to come before any of them
     * runs.
     */
    public void detach() {
        this.activity = null;
    }
    public void attach(Activity activity) {

        this.activity=activity;
    }


    /**
     * Only calls super, so a cancelled task reports nothing to the callback.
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
                // every stored cookie is kept
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookies += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                // Stored cookies each end with a semicolon and the session cookie comes last: a=1
                // and b=2 plus s=3 give a=1;b=2;s=3.
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
                String url = "https://online.example/FR-New-IB/budget?month="+month+"&year="+year;
                response = AppUtils.requestUrl(url,headers,true);

                // For a status such as 403 the body is parsed into result and stamped with 403,
                // which onPostExecute then passes on as "403".
                if(!(response.getSize()>=200 && response.getSize() < 400)){
                    res=response.getName();
                    if (!isCancelled()) {
                        result=ApiResponse.parse(res);
                        result.setCode(response.getSize());
                    }
                    return res;
                }
                res = response.getName();
                if (!isCancelled()) {

                    // Parsed only when the task is not cancelled; budgets stays null on any
                    // earlier return or exception.
                    budgets=BudgetBean.parseBudgetList(res);

                }
            } catch (Exception e) {
                // If ApiResponse.parse or parseBudgetList throws, result or budgets stays null, so
                // onPostExecute falls back to the raw status from response.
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
            try {
                // The dismiss is isolated so that a missing dialog in silent mode still lets the
                // callback be reached.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {
                running = false;

                // Order of checks: budgets first, then a parsed error result, then the raw status.
                if(callback!=null)
                if(budgets!=null)
                    callback.onSuccess(budgets);
                else
                if(result!=null){
                    // The stored status code is passed on whether or not getError() is set.
                    callback.onError(""+result.getCode());
                }
                else {
                    // This branch is reached when a response arrived but nothing was parsed from
                    // it. With no response and offline set, nothing more is reported, because
                    // onPreExecute already called onError("").
                    if(response!=null)
                        callback.onError(""+response.getSize());
                    else if(!offline)
                        callback.onError("An error has occured, try again later");
                }
                else
                    callback.onError("An error has occured, try again later");


            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // offline is set together with failed so that onPostExecute can tell a connectivity
            // failure from a request failure.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                offline = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_connected));
                callback.onError("");
            } else {
                if(silent)
                    return;
                // No dialog is created in silent mode, so progressDialog stays null.
                progressDialog = ProgressHelper.showProgress(activity);

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ArrayList of BudgetBean; onError receives a String holding a status
     * code, an empty string or a message.
     */
    public interface Callback {
        public void onSuccess(Object obj);

        public void onError(Object obj);
    }

}
