/*
 * Saves an MCC entry's name, icon and colour to the server with a background POST and passes the
 * parsed reply to a callback. The task follows the AsyncTask order: onPreExecute checks the
 * network and may show a spinner, doInBackground sends the JSON body, and onPostExecute reports
 * the outcome on the UI thread. The failed flag set while offline makes doInBackground skip the
 * request. failureReported stops onPostExecute from repeating the failure that onPreExecute
 * already sent.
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

public class SaveMccTask extends AsyncTask<Void, Void, String> {
    public boolean loading = false;
    public boolean done = false;

    /**
     * Copied from the constructor; name, icon and color form the request body, and mccId is
     * appended to the request path.
     */
    String name, icon, color, mccId;
    Attachment response;
    ApiResponse parsedResult;
    Activity activity;
    ACProgressFlower progressDialog;
    boolean failed = false;
    LayoutInflater inflater;
    MccSaveCallback callback;
    boolean skipProgress;
    boolean failureReported = false;


    public SaveMccTask(Activity activity, String name, String icon, String color,
                       String mccId, RelativeLayout loadingLayout,
                       boolean skipProgress, MccSaveCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.mccId = mccId;
        this.skipProgress = skipProgress;

        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        done = false;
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
                // Sent as {"name": ..., "icon": ..., "color": ...}.
                JSONObject body = new JSONObject();
                body.put("name", name);
                body.put("icon", icon);
                body.put("color", color);
                String cookie = "";
                // Each cookie is followed by a semicolon and the session cookie comes last, so
                // ["a=1"] gives "a=1;" plus the session cookie.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> header = new HashMap<>();
                header.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                header.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestJsonObject(
                        body, header,
                        "https://ib.bank.example/FR-New-IB/MCC/" + mccId, "POST");
                // Statuses 200 through 399 count as success; the placeholder below keeps
                // parsedResult non-null even if parsing throws.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    parsedResult = new ApiResponse();
                    if (!isCancelled())
                        parsedResult = ApiResponse.parse(res);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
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
                failureReported = true;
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
                // Any non-null parsedResult goes to onSuccess without its error flag being
                // checked, so an error returned in a 200 reply still arrives through onSuccess.
                if (parsedResult != null) {
                    callback.onSuccess(parsedResult);
                } else if (!failureReported) {
                    // A reply outside 200 to 399 is reported by its status, such as "404".
                    callback.onFailure("" + response.getSize());
                }
            } else {
                callback.onFailure("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            // If reporting the result throws, the caller still gets one generic failure call.
            callback.onFailure("An error has occured, try again later");
        }
    }

    /**
     * Implemented by the caller and invoked on the UI thread; onSuccess receives the parsed
     * ApiResponse and onFailure a String.
     */
    public interface MccSaveCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }
}
