/*
 * Posts a JSON object with name, MCCCategory and MCCCode to the MCC endpoint and returns the
 * parsed ApiResponse through MccCallback. onPreExecute checks connectivity and, unless
 * hideProgress is set, shows a progress dialog that onPostExecute dismisses. doInBackground sends
 * the shared cookies plus the stored access token as Authorization. The requested flag tells an
 * attempted request apart from one skipped as offline, so onPostExecute does not repeat the
 * offline error already sent from onPreExecute.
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

public class MccCategoryAddTask extends AsyncTask<Void, Void, String> {

    public static interface MccCallback {
        public void onSuccess(Object result);
        public void onError(Object message);
    }

    public boolean running = false;
    public boolean started = false;
    boolean failed = false;
    /**
     * Set at the very start of doInBackground, before any step that can throw, so a failure while
     * building or sending still counts as requested.
     */
    boolean requested = false;
    Activity activity; // allow using this referent in the dialog
    LayoutInflater inflater;
    /**
     * Stays null when hideProgress is true or the device is offline; onPostExecute wraps its
     * dismiss call so this only gets logged.
     */
    ACProgressFlower progressDialog;
    ApiResponse parsedResult;
    MccCallback callback;
    Attachment httpResponse;
    boolean hideProgress;

    String sessionToken;

    String mccCode, mccCategory, name;

    public MccCategoryAddTask(Activity ctx,
                              String name,
                              String mccCategory,
                              String mccCode,
                              RelativeLayout view,
                              boolean hideProgress,
                              MccCallback callback
                              ) {
        this.activity = ctx;
        this.callback = callback;
        sessionToken = UserPreferences.getInstance(ctx).getStringValue(UserPreferences.usernameNewKey);
        this.name = name;
        this.mccCategory = mccCategory;
        this.mccCode = mccCode;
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
                // The dialog is shown only when online and hideProgress is false.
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
                requested = true;

                JSONObject bodyJson = new JSONObject();
                // JSONObject.put with a null value removes the key, so a null name, category or
                // code is left out of the body.
                bodyJson.put("name", name);
                bodyJson.put("MCCCategory", mccCategory);
                bodyJson.put("MCCCode", mccCode);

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

                // A status outside 200 to 399, for example 400, leaves parsedResult null, so
                // onPostExecute sends onError("400").
                if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {
                    responseBody = httpResponse.getName();
                    // A blank ApiResponse is stored before parsing, so a cancelled task still has a
                    // non-null result and takes the onSuccess path.
                    parsedResult = new ApiResponse();
                    if (!isCancelled())
                        parsedResult = ApiResponse.parse(responseBody);
                }
            } catch(Exception e) {
                // The catch leaves parsedResult untouched. If the post returned 200 and parse
                // threw, the blank ApiResponse set above remains, and onSuccess fires with it.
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
            // Dismissed only while the Activity is not finishing. A null activity or dialog throws
            // here and is logged, and the callback step below still runs.
            if (!activity.isFinishing())
                progressDialog.dismiss();
        } catch (Exception e) {
            // Only when logging itself throws does the method return early and skip every
            // callback.
            try {
                HttpUtils.logError(e);
            } catch (Exception ex) {
                HttpUtils.logError(ex);
                return;
            }
        }
        try {
            running = false;
            if (callback != null) {

                // Only parsedResult decides success; the error flag inside ApiResponse is not
                // checked in this task.
                if (parsedResult != null) {

                    callback.onSuccess(parsedResult);
                } else {
                    // On an early failure httpResponse may be null; a failed request still reports
                    // an error, while the offline case was already reported in onPreExecute.
                    if (httpResponse != null) {
                        callback.onError(""+httpResponse.getSize());
                    } else if (requested) {
                        callback.onError("");
                    }
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

}
