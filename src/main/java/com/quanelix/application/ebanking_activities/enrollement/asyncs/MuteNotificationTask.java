/*
 * Posts the muted flag as the JSON field notification to the mute-settings endpoint and reports
 * whether the server accepted it. onPreExecute checks connectivity and shows a dialog unless
 * quiet. When offline it calls onError("") and sets errorReported. doInBackground sends cookie and
 * access-token headers, parses a body in the 200–399 range into the ApiResponse field result, and
 * returns the raw body. onPostExecute ignores its String argument and decides from the parsed
 * field and the stored response.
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
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class MuteNotificationTask extends AsyncTask<Void, Void, String> {

    public boolean busy = false;
    /**
     * Cleared in the constructor and never changed later.
     */
    public boolean cancelled = false;
    Activity activity;
    ACProgressFlower progressDialog;
    LayoutInflater inflater;
    boolean quiet;
    Attachment response;
    /**
     * The parsed reply; separate from the String that doInBackground returns to onPostExecute.
     */
    ApiResponse result;
    MuteCallback callback;
    boolean failed = false;
    /**
     * Sent as the value of the notification field.
     */
    boolean muted ;
    boolean errorReported = false;

    /**
     * The layout argument is not kept.
     */
    public MuteNotificationTask(Activity activity,boolean muted, RelativeLayout layout, boolean quiet, MuteCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.quiet = quiet;
        this.muted=muted;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        busy = true;
        cancelled = false;
        failed = false;
    }

    public void detach() {
        activity = null;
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
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!quiet) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet));
                callback.onError("");
                // Set after the callback; if onError throws, the catch leaves it false and
                // onPostExecute may report again.
                errorReported = true;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;

        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String res="";
        if (!failed) {
            try {

                String cookies = "";

                /* All stored cookies are kept before the session cookie is appended */
                for (int i = 0; i < HttpUtils.cookies.size(); i++)
                    cookies += HttpUtils.cookies.get(i) + ";";

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                JSONObject obj = new JSONObject();

                // JSONObject keeps the boolean type, so muted true gives {"notification":true}
                // rather than a quoted string.
                obj.put("notification", muted);


                response = AppUtils.requestJsonObject(obj, headers, "https://online.bank.example/FR-New-IB/notification/settings/mute?",
                        "POST");


                // A getSize() value outside 200–399 leaves result null, so onPostExecute sends
                // that value to onError.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    // If ApiResponse.parse throws, the catch sets failed and result stays null,
                    // which leads to onError with the getSize() value.
                    if (!isCancelled())
                        result = ApiResponse.parse(res);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        // Returns "" when the request was skipped or the reply was outside the range;
        // onPostExecute does not use it.
        return res;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            busy = false;

            // Success needs a parsed ApiResponse whose error flag is false; a null result or error
            // flag both report the response size, or an empty string when no response arrived.
            if (callback != null) {
                // this. is needed because the String parameter, also named result, shadows the
                // ApiResponse field.
                if (this.result != null) {
                    // For example, a reply with getSize() 200 whose error flag is true produces
                    // onError("200").
                    if (!this.result.getError())
                        callback.onSuccess(this.result);
                    else
                        callback.onError(response.getSize()+"");
                } else if (response != null) {
                    callback.onError(response.getSize()+"");
                } else if (!errorReported) {
                    callback.onError("");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }


    /**
     * onSuccess receives the ApiResponse; onError receives a String.
     */
    public interface MuteCallback {

        void onSuccess(Object success);

        void onError(Object error);
    }


}
