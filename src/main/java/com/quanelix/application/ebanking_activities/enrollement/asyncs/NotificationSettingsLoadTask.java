/*
 * Loads the user's notification settings in the background and reports them to a
 * NotificationSettingsCallback. onPreExecute checks the network and shows a progress dialog unless
 * silent; doInBackground sends the authorised request and parses the body into Alert objects for
 * statuses 200 to 399, or into an ApiResponse carrying the HTTP status otherwise. onPostExecute
 * dismisses any progress and calls onSuccess with the list or onError with a status code. The
 * failed flag stops the request when onPreExecute found no network or threw.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Alert;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationSettingsLoadTask extends AsyncTask<Void, Void, String> {
    public boolean running = false;
    public boolean completed = false;
    Activity activity;
    LayoutInflater inflater;
    ACProgressFlower progress;
    /**
     * Parsed from the body of a response outside 200 to 399 and given the HTTP status as its code;
     * null on success or when the request threw.
     */
    ApiResponse errorInfo;
    boolean failed = false;
    ArrayList<Alert> settingsList;
    boolean silent;
    NotificationSettingsCallback listener;
    Attachment response;

    public NotificationSettingsLoadTask(Activity activity, boolean silent, NotificationSettingsCallback listener, RelativeLayout view) {
        this.activity = activity;
        this.listener = listener;
        this.silent = silent;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        running = true;
        completed = false;
        failed = false;
    }

    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String cooks = "";
        String result = "";
        if (!failed)
            try {
                // Each stored cookie is followed by a semicolon, so the session cookie appended
                // next is separated from the last one.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cooks += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cooks + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestUrl("https://bank-portal.example/FR-New-IB/notification/settings", headers, true);
                // Statuses 200 to 399 yield the settings list; any other status goes to the error
                // branch.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();

                    if (isCancelled()) return result;
                    settingsList = Alert.parseList(result);
                    return result;
                } else {
                    // The error body is still read and parsed so its status can be reported,
                    // unless the task was cancelled.
                    result = response.getName();

                    if (isCancelled()) return result;
                    errorInfo = ApiResponse.parse(result);
                    // The HTTP status, for example 403, becomes the code that onPostExecute sends
                    // as "403".
                    errorInfo.setCode(response.getSize());
                    return result;
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                // A null result marks the exception path for onPostExecute.
                failed = true;
                result = null;
            }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // progress is null when the task is silent or onPreExecute found no network, so
            // nothing is dismissed then.
            if (progress != null && !activity.isFinishing())
                progress.dismiss();
            running = false;
            if (listener != null) {
                // The list is checked first, then parsed error info, then the raw response status,
                // so a successful parse always wins.
                if (settingsList != null) {
                    listener.onSuccess(settingsList);
                } else if (errorInfo != null) {
                    // The error body is reported with its status code.
                    listener.onError("" + errorInfo.getCode());
                } else if (response != null) {
                    listener.onError("" + response.getSize());
                } else if (result == null) {
                    listener.onError("An error has occured, try again later");
                }
            } else {
                listener.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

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
            // When offline it shows a toast, reports an empty error and sets failed so
            // doInBackground sends no request.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet_status));
                listener.onError("");
                return;
            }
            // A silent task runs without a progress dialog.
            if (!silent)
                progress = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ArrayList of Alert; onError receives a status code string, a message
     * or an empty string.
     */
    public interface NotificationSettingsCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
