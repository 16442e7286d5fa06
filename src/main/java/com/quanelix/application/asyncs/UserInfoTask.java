/*
 * Fetches demo user information in the background, parses it with
 * LoginCredentials.parseCredentials and reports the outcome to a UserInfoCallback on the UI
 * thread. Offline detection in onPreExecute sets failed, which makes doInBackground skip the
 * request. A failed request is marked by returning null, which onPostExecute uses with the stored
 * response to choose what failure message to send.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.LoginCredentials;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfoTask extends AsyncTask<Void, Void, String> {
    Activity activity;
    public boolean loading = false;
    public boolean finished = false;
    boolean failed = false;
    boolean showProgress;
    LayoutInflater inflater;
    UserInfoCallback callback;
    LoginCredentials userInfo;
    Attachment response;

    public UserInfoTask(Activity activity, boolean showProgress, UserInfoCallback callback) {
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
            try {

                Map<String, String> urlParams = new HashMap<String, String>();

                response = AppUtils.requestUrl("https://bank.example/FR-DEMO/user/demo", urlParams, true);
                // The Attachment's size holds the status code and its name the body; only codes
                // from 200 to 399 are parsed, so 404 leaves userInfo null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    data = response.getName();
                    if (!isCancelled()) {
                        // A parse error is caught here and only logged, so userInfo stays null
                        // while response is set, and onPostExecute reports the status code, for
                        // example "200".
                        try {
                            userInfo = LoginCredentials.parseCredentials(data);
                        } catch (Exception ex) {
                            HttpUtils.logError(ex);
                        }
                    }
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                // A null result tells onPostExecute that the request itself threw, as opposed to
                // the skipped offline path, which returns an empty string.
                data = null;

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


                if (userInfo != null) {
                    callback.onSuccess(userInfo);
                } else {
                    // On failure the status code is sent as a string. If the request threw,
                    // result is null and an empty string is sent instead.
                    if (response != null) {
                        callback.onFailure("" + response.getSize());
                    } else if (result == null) {
                        callback.onFailure("");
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
                // The failure is reported right away; doInBackground still runs but sees failed
                // and returns an empty string without a request.
                callback.onFailure("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    public interface UserInfoCallback {
        void onSuccess(Object data);

        void onFailure(Object errorMsg);
    }
}
