/*
 * Fetches the landing popup banner in the background, parses it with Banner.parseBanner and
 * reports the outcome to a LandingPopupCallback on the UI thread. onPreExecute sets failed when
 * offline, which makes doInBackground skip the request, and requested records whether a request
 * was attempted, which onPostExecute uses to pick a failure message. attach and detach swap the
 * activity reference the task uses.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Banner;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LandingPopupTask extends AsyncTask<Void, Void, String> {
    Activity activity;
    /**
     * True from construction until onPostExecute starts, so callers can read it to tell whether
     * the request is still running.
     */
    public boolean loading = false;
    public boolean finished = false;
    boolean failed = false;
    boolean requested = false;
    boolean showProgress;
    LayoutInflater inflater;
    LandingPopupCallback callback;
    Banner popupInfo;
    Attachment response;

    public LandingPopupTask(Activity activity, boolean showProgress, LandingPopupCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.showProgress = showProgress;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        finished = false;
        failed = false;
    }

    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = "";
        if (!failed) {
            requested = true;
            try {

                Map<String, String> urlParams = new HashMap<String, String>();

                String mockURL = "https://bank.example/FR-New-IB/user/landingPopup";
                response = AppUtils.requestUrl(mockURL, urlParams, true);
                // The Attachment's size holds the HTTP status code and its name the body; only
                // codes from 200 to 399 are parsed, so 302 passes and 404 leaves popupInfo null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    data = response.getName();
                    // When the task has been cancelled the body is not parsed, so popupInfo stays
                    // null.
                    if (!isCancelled()) {

                        popupInfo = Banner.parseBanner(data);


                    }
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                // failed is set only on exceptions; a non-2xx or 3xx status leaves it false and is
                // reported through the status code instead.
                failed = true;

            }
        }
        return data;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            loading = false;
            if (callback != null) {


                if (popupInfo != null) {
                    callback.onSuccess(popupInfo);
                } else {
                    // The status code is passed as the failure message; when the request threw, a
                    // generic message is passed instead.
                    if (response != null) {
                        callback.onFailure("" + response.getSize());
                    } else if (requested) {
                        // When onPreExecute set failed, doInBackground never sets requested, so
                        // nothing is sent here; the offline path has already called onFailure
                        // itself.
                        callback.onFailure("An error has occured, try again later");
                    }
                }

            } else {
                callback.onFailure("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    public void attach(Activity context) {
        this.activity = context;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils
                    .isNetworkAvailable(activity)) {
                failed = true;
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.no_internet_message_biller));
                // The failure is reported here at once; the task still runs doInBackground, which
                // returns an empty string without a request.
                callback.onFailure("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    public interface LandingPopupCallback {
        void onSuccess(Object data);

        void onFailure(Object errorMsg);
    }
}
