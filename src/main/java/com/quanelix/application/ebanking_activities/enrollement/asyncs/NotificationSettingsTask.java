/*
 * Saves whether one notification category should notify, by posting the category and the flag as
 * JSON, and reports the outcome through a NotificationCallback. onPreExecute checks the network
 * and shows a progress dialog unless hideProgress is set. When offline it toasts, reports an empty
 * error and sets failed so that doInBackground skips the request. doInBackground sends the POST
 * with Cookie and Authorization headers. It keeps the raw reply in response and, for a status of
 * 200–399, the parsed reply in settingsResult. onPostExecute uses those two fields and the
 * returned string to choose the callback.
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

public class NotificationSettingsTask extends AsyncTask<Void, Void, String> {

    ACProgressFlower progressDialog;
    public boolean loading = false, finished = false;
    boolean failed = false;
    Activity activity;
    NotificationCallback callback;
    boolean hideProgress;
    /**
     * Only set for a status of 200–399 when not cancelled, so its presence is what selects the
     * success path.
     */
    ApiResponse settingsResult;
    String category;
    boolean notify;
    LayoutInflater inflater;
    /**
     * Kept so onPostExecute can report getSize() as the status on every non-success path that got
     * a reply.
     */
    Attachment response;

    public NotificationSettingsTask(Activity activity, String category,
                                    boolean notify, RelativeLayout noNetwork, boolean hideProgress, NotificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.hideProgress = hideProgress;
        this.category = category;
        this.notify = notify;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        finished = false;
        failed = false;
    }

    /**
     * setActivity below installs a new activity; dialog handling and preferences use whichever one
     * is held at that moment.
     */
    public void clearActivity() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays "" unless a good reply arrives; it becomes null only on an exception, and
        // onPostExecute reads that null as "failed without a reply".
        String result = "";
        if (!failed) {
            try {
                String cookie = "";
                // Each pass appends one entry plus ';', so every stored cookie reaches the header.
                for(int i = 0; i < HttpUtils.cookies.size();i++){
                    cookie += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> headers = new HashMap<>();
                // Stored cookies first, then the session cookie: "a=1" with session "s=3" gives
                // "a=1;s=3".
                headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                JSONObject request = new JSONObject();
                request.put("category", category);
                // The body has two keys, for example {"category": <category>, "notify": true}.
                request.put("notify", notify);


                response = AppUtils.requestJsonObject(request,headers, "https://online-bank.example/FR-New-IB/notification/settings", "POST");
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();
                    if (!isCancelled()) {
                        this.settingsResult = ApiResponse.parse(result);
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                // null, unlike "", lets onPostExecute tell an exception from a reply outside
                // 200–399.
                result = null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // progressDialog is null when hideProgress was set; the exception is logged and
                // the callback choice below still runs.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            loading = false;
            // Success needs both a parsed reply and getError() false. All other cases report the
            // HTTP status as a string, or an empty string when the request failed without a reply.
            if (this.callback != null && settingsResult != null) {
                // A reply whose getError() is true is reported by its status, e.g. "200", and not
                // by any message in it.
                if (!settingsResult.getError()) {
                    this.callback.onSuccess(settingsResult);
                } else
                    this.callback.onError(response.getSize() + "");
            } else if (response != null) this.callback.onError(response.getSize() + "");
            else if (result == null) this.callback.onError("");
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
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!hideProgress) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                // doInBackground then returns "" with no response, so onPostExecute fires no
                // second callback.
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
     * onSuccess receives the parsed ApiResponse; onError receives a String.
     */
    public interface NotificationCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
