/*
 * Calls AppUtils.postUnenroll with the stored cookies and the access token and returns the raw
 * reply body, unparsed, through a FetchCallback. onPreExecute checks the network on the UI thread,
 * shows a progress dialog unless hideProgress is set, and when offline toasts, reports an empty
 * error and sets failed. doInBackground skips the call when failed is set. Otherwise it returns
 * the body for a status of 200–399 and null in every other case. onPostExecute dismisses the
 * dialog and sends a non-null body to onSuccess and a null one to onError.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

public class RawFetchTask extends AsyncTask<Void, Void, String> {

    ACProgressFlower progressDialog;
    /**
     * failed carries the offline result of onPreExecute to doInBackground; loading is cleared in
     * onPostExecute.
     */
    boolean loading, failed = false;

    Activity activity;
    /**
     * Kept so onPostExecute can report getSize() as the status when no body is returned.
     */
    Attachment response;
    boolean hideProgress;
    FetchCallback callback;

    public RawFetchTask(Activity activity, boolean hideProgress, RelativeLayout noNetwork, FetchCallback callback) {
        this.activity = activity;
        this.hideProgress = hideProgress;
        this.callback = callback;
    }

    /**
     * setActivity below sets a new one; dialog and preference calls use whichever activity is held
     * when they run.
     */
    public void clearActivity() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        // When onPreExecute marked the task failed, no request is made and null is returned.
        if (!failed) {
            try {
                String cookie = "";
                // Every cookie entry is kept, each followed by ';'.
                for(int i = 0; i < HttpUtils.cookies.size();i++){
                    // With "a=1" and "b=2" stored and session "s=3", the header becomes
                    // "a=1;b=2;s=3".
                    cookie += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                // Only the headers are passed; what is sent beyond them is decided inside
                // AppUtils.
                response = AppUtils.postUnenroll(headers);
                // Only a status from 200 to 399 that was not cancelled returns the body. Every
                // other path returns null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    String result = response.getName();
                    if (!isCancelled()) {
                        return result;
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        // Failure and cancellation arrive as null, so onPostExecute reports an error.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // progressDialog is null when hideProgress was set; the exception is logged and
                // the callback logic still runs.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            loading = false;
            // A null body with a reply reports its status, e.g. "500". With no reply, as after the
            // offline path or an exception before the call returned, getSize() throws into the
            // outer catch, which reports the fixed message.
            if (this.callback != null) {
                if (result != null)
                    this.callback.onSuccess(result);
                else this.callback.onError(response.getSize() + "");
            } else this.callback.onError("An error has occured, try again later");
        } catch (Exception e) {
            HttpUtils.logError(e);
            this.callback.onError("An error has occured, try again later");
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
            // Decided on the UI thread before doInBackground reads failed.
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
     * onSuccess receives the raw body String; onError receives a String.
     */
    public interface FetchCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
