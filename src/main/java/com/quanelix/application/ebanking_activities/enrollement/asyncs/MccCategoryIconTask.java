/*
 * Posts name, MCCCategory, icon and color as a JSON object to the MCC endpoint and returns the
 * parsed ApiResponse through MccIconCallback. onPreExecute checks connectivity and, unless
 * hideProgress is set, shows a progress dialog. doInBackground sends the shared cookies and the
 * stored access token with the body. onPostExecute dismisses the dialog and chooses onSuccess or
 * onError from parsedResult and httpResponse, both written on the worker thread.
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

public class MccCategoryIconTask extends AsyncTask<Void, Void, String> {

    public static interface MccIconCallback {
        public void onSuccess(Object result);
        public void onError(Object message);
    }

    public boolean running = false;
    public boolean started = false;
    boolean failed = false;
    Activity activity; // allow using this referent in the dialog
    LayoutInflater inflater;
    ACProgressFlower progressDialog;
    ApiResponse parsedResult;
    MccIconCallback callback;
    Attachment httpResponse;
    boolean hideProgress;

    String sessionToken;

    String color, icon, name, mccCategory;

    public MccCategoryIconTask(Activity ctx,
                               String name,
                               String icon,
                               String color,
                               String mccCategory,
                                RelativeLayout view,
                                boolean hideProgress,
                                MccIconCallback callback) {
        this.activity = ctx;
        this.callback = callback;
        sessionToken = UserPreferences.getInstance(ctx).getStringValue(UserPreferences.usernameNewKey);
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.mccCategory = mccCategory;
        this.hideProgress = hideProgress;

        inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        running = true;
        started = false;
        failed = false;
    }

    public void detach() {
        activity = null;
    }

    public void attach(Activity ctx) {
        activity = ctx;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            boolean connected = false;
            if (AppUtils.isNetworkAvailable(activity)) {
                connected = true;
            }
            if (!connected) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_available_message));
                callback.onError("");
            } else {
                // The dialog is shown only when online and hideProgress is false; otherwise
                // progressDialog stays null.
                if (!hideProgress)
                    progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

        String responseBody = "";

        if (!failed) {

            try {

                JSONObject bodyJson = new JSONObject();
                // JSONObject.put with a null value removes the key, so any null field is simply
                // left out of the body.
                bodyJson.put("name", name);
                bodyJson.put("MCCCategory", mccCategory);
                bodyJson.put("icon", icon);
                bodyJson.put("color", color);

                String cookiesStr = "";

                // every cookie of the list is kept
                for (int i=0; i<HttpUtils.cookies.size(); i++) {
                    cookiesStr += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> localheader = new HashMap<String, String>();
                localheader.put("Cookie", cookiesStr + EbankingLoginChooser.sessionCookie);
                // The stored access token is sent as it is, with no scheme prefix added here.
                localheader.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                httpResponse =
                        AppUtils.requestJsonObject(
                                bodyJson,
                                localheader,
                                "https://e-banking.bank.example/FR-New-IB/MCC",
                                "POST"
                        );

                // A status outside 200 to 399, for example 403, leaves parsedResult null, so
                // onPostExecute sends onError("403").
                if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {
                    responseBody = httpResponse.getName();
                    // If the task was cancelled, a blank ApiResponse is still delivered through
                    // onSuccess.
                    parsedResult = new ApiResponse();
                    if (!isCancelled())
                        parsedResult = ApiResponse.parse(responseBody);
                }
            } catch(Exception e) {
                // If the post returned 200 and parse threw, the blank ApiResponse set above stays
                // in parsedResult, and onSuccess is called with it.
                HttpUtils.logError(e);
                failed = true;
            }
        }

        return responseBody;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Dismissed only while the Activity is not finishing. A null dialog or activity throws
            // here and is logged, and the callback step below still runs.
            if (!activity.isFinishing())
                progressDialog.dismiss();
        } catch (Exception e) {
            try {
                HttpUtils.logError(e);
            } catch (Exception ex) {
                HttpUtils.logError(ex);
                callback.onError("An error has occured, try again later");
                return;
            }
        }

        try {
            running = false;
            if (callback != null) {

                if (parsedResult != null) {

                    callback.onSuccess(parsedResult);
                } else {
                    // httpResponse is null after an offline start or an exception before the post
                    // returned. Reading it then throws, and the catch below sends the generic
                    // message instead.
                    callback.onError(""+httpResponse.getSize());
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            // This also catches exceptions thrown from inside onSuccess or onError, so a callback
            // that throws is followed by a generic onError.
            HttpUtils.logError(e);
            callback.onError("An error has occured, try again later");
        }

    }

}
