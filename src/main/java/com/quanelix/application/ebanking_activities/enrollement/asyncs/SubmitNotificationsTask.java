/*
 * Submits a list of notification ids to the server with a background POST and reports whether the
 * server accepted them. onPreExecute checks connectivity on the UI thread and shows an optional
 * spinner, or sends an empty failure right away when offline. doInBackground builds the cookie and
 * authorization headers, sends {"notifications": [...]} and parses a 200 to 399 reply.
 * onPostExecute checks both the HTTP status and the parsed error flag before calling onSuccess,
 * and returns any failure as the status code text. The failed flag, set before the request, makes
 * doInBackground skip the network call.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitNotificationsTask extends AsyncTask<Void, Void, String> {
    public boolean loading = false;
    public boolean ready = false;

    Attachment response;
    ApiResponse parsedResult;
    Activity activity;
    ACProgressFlower progressDialog;
    boolean failed = false;
    LayoutInflater inflater;
    NotificationCallback callback;
    /**
     * Ids to submit, in the caller's order; the list is read in doInBackground, so it must not be
     * null by then.
     */
    ArrayList<String> notificationIds;
    boolean skipProgress;


    public SubmitNotificationsTask(Activity activity, ArrayList<String> notifications, RelativeLayout loadingLayout,
                                   boolean skipProgress, NotificationCallback callback) {
        this.activity = activity;
        this.callback = callback;

        this.skipProgress = skipProgress;
        this.notificationIds = notifications;

        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        ready = false;
        failed = false;
    }


    public void detach() {
        activity = null;
    }

    @Override
    protected String doInBackground(Void... none) {
        String res = "";
        if (!failed)
            try {
                String cookie = "";
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> header = new HashMap<>();
                header.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                header.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                JSONArray notificationArray = new JSONArray();
                // Ids are copied in order, so ["7", "9"] is sent as {"notifications": ["7", "9"]};
                // an empty list sends an empty array.
                for (int i = 0; i < notificationIds.size(); i++) {
                    notificationArray.put(notificationIds.get(i));
                }
                JSONObject body = new JSONObject();
                body.put("notifications", notificationArray);

                response = AppUtils.requestJsonObject(
                        body, header,
                        "https://ib.bank.example/FR-New-IB/notification/", "POST");
                // Only a 200 to 399 status leads to parsing; other statuses leave parsedResult
                // null and are reported by status code.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    if (!isCancelled()) {
                        parsedResult = ApiResponse.parse(res);

                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                // A null result marks a thrown exception, as opposed to the empty string returned
                // when the request is skipped.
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
                if (parsedResult != null) {
                    // Even an HTTP success is reported as a failure when the parsed reply carries
                    // the error flag; the status text is sent, for example "200".
                    if (!parsedResult.getError())
                        callback.onSuccess(parsedResult);
                    else
                        callback.onFailure("" + response.getSize());
                } else if (response != null) {
                    callback.onFailure("" + response.getSize());
                } else if (result == null) {
                    callback.onFailure("");
                }
            } else {
                callback.onFailure("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }


    /**
     * Implemented by the caller and invoked on the UI thread; onSuccess receives the parsed
     * ApiResponse and onFailure a String that is empty or a status code.
     */
    public interface NotificationCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }
}
