/*
 * Loads one page of the user's notifications in the background and reports it to a
 * NotificationsCallback. The constructor stores the page number and page size that doInBackground
 * puts in the query string. onPreExecute checks the network and shows progress unless silent;
 * doInBackground sends the authorised request and parses Notification objects for statuses 200 to
 * 399, or an ApiResponse holding the HTTP status otherwise. onPostExecute dismisses any progress
 * and reports the list or an error code.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Notification;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsLoadTask extends AsyncTask<Void, Void, String> {
    public boolean running = false;
    public boolean completed = false;
    Activity activity;
    LayoutInflater inflater;
    ACProgressFlower progress;
    /**
     * Error info parsed from a response outside 200 to 399, with the HTTP status set as its code.
     */
    ApiResponse settings;
    boolean failed = false;
    ArrayList<Notification> notifications;
    boolean silent;
    NotificationsCallback listener;
    Attachment response;
    /**
     * Sent as the page query parameter.
     */
    int i;
    /**
     * Sent as the limit query parameter.
     */
    int limit;

    public NotificationsLoadTask(Activity activity, int i, int limit, boolean silent, NotificationsCallback listener, RelativeLayout view) {
        this.activity = activity;
        this.listener = listener;
        this.silent = silent;
        this.i = i;
        this.limit = limit;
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
        String cookies = "";
        String result = "";
        if (!failed)
            try {
                // This loop's own i hides the field only inside the loop; the URL below reads the
                // field.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookies += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                // With limit 20 and i 2 the query string is "?limit=20&page=2".
                response = AppUtils.requestUrl("https://bank-portal.example/FR-New-IB/notification/?limit=" + limit + "&page=" + i, headers, true);
                // Statuses 200 to 399 are parsed as notifications; any other status is parsed as
                // error info.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();

                    if (isCancelled()) return result;
                    notifications = Notification.parseList(result);
                    return result;
                } else {
                    result = response.getName();

                    if (isCancelled()) return result;
                    // The error body is parsed and the HTTP status stored in it so onPostExecute
                    // can report the code.
                    settings = ApiResponse.parse(result);
                    settings.setCode(response.getSize());
                    return result;
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                // A null result marks the exception path for onPostExecute.
                result = null;
            }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // progress is null when silent or offline, so it is dismissed only when it was shown.
            if (progress != null && !activity.isFinishing())
                progress.dismiss();
            running = false;
            if (listener != null) {
                // Success wins over parsed error info, which wins over the raw response status.
                if (notifications != null) {
                    listener.onSuccess(notifications);
                } else if (settings != null) {
                    // The error body is reported with its status code.
                    listener.onError("" + settings.getCode());
                } else if (response != null) {
                    listener.onError("" + response.getSize());
                } else if (result == null) {
                    // The exception path reports an empty string here, the same value onPreExecute
                    // sends when offline.
                    listener.onError("");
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
            // When offline it shows a toast, reports an empty error and sets failed so no request
            // is sent.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet_status));
                listener.onError("");
                return;
            }
            // A silent load, for example a background refresh, shows no dialog.
            if (!silent)
                progress = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ArrayList of Notification; onError receives a status code string, a
     * message or an empty string.
     */
    public interface NotificationsCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
