/*
 * Sends one background form POST to the authenticate endpoint, with the value stored under
 * usernameNewKey as the single field userID, and reports the outcome through AuthCallback.
 * AsyncTask runs onPreExecute, then doInBackground, then onPostExecute. onPreExecute checks
 * connectivity and sets failed so the worker skips the request. doInBackground builds the
 * parameters and a Cookie header, and on a status from 200 to 399 turns the body into a
 * SessionInfo. onPostExecute reads the fields userBean and httpResponse, written on the worker
 * thread, to choose onSuccess or onError.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthenticateTask extends AsyncTask<Void, Void, String> {

    public static interface AuthCallback {
        public void onSuccess(Object result);
        public void onError(Object message);
    }

    public boolean running = false;
    public boolean started = false;
    boolean failed = false;
    Activity activity; // allow using this referent in the dialog
    LayoutInflater inflater;

    SessionInfo userBean;
    Attachment httpResponse;
    AuthCallback callback;

    String sessionToken;
    boolean rememberMe;

    public AuthenticateTask(Activity ctx, boolean rememberMe, AuthCallback callback) {
        this.activity = ctx;
        this.callback = callback;
        // Read once here, so a value saved to preferences after construction is not sent by this
        // task.
        sessionToken = UserPreferences.getInstance(ctx).getStringValue(UserPreferences.usernameNewKey);
        this.rememberMe = rememberMe;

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
            // When offline, failed makes doInBackground return the empty string without sending
            // anything, and the caller learns of it only through this onError with an empty
            // message.
            if (!connected) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_available_message));
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

        // Starts empty rather than null, because onPostExecute treats a null result as the
        // exception path.
        String responseBody = "";

        if (!failed) {

            try {

                ArrayList<String> paramNames = new ArrayList<String>();
                ArrayList<String> paramValues = new ArrayList<String>();

                paramNames.add("userID");
                paramValues.add(sessionToken);


                String[] keys = new String[paramNames.size()];
                String[] values = new String[paramValues.size()];

                paramNames.toArray(keys);
                paramValues.toArray(values);

                int paramCount = paramNames.size();
                String paramsString = "";
                for (int i=0; i<paramCount; i++) {
                    if (i > 0) {
                        paramsString += "&" + keys[i] + "=" + values[i];
                    } else {
                        paramsString += keys[i] + "=" + values[i];
                    }
                }


                HashMap<String, String> params = new HashMap<String, String>();

                for (int i = 0; i < paramCount; i++) {
                    params.put(keys[i], values[i]);
                }

                String cookiesStr = "";

                // every cookie of the list is kept
                for (int i=0; i<HttpUtils.cookies.size(); i++) {
                    cookiesStr += HttpUtils.cookies.get(i) + ";";
                }

                HashMap<String, String> localheader = new HashMap<String, String>();
                // Example: with cookies a=1 and b=2 the header value is "a=1;b=2;" followed
                // directly by sessionCookie.
                localheader.put("Cookie", cookiesStr + EbankingLoginChooser.sessionCookie);



                httpResponse =
                        AppUtils.postForm(
                                params,
                                localheader,
                                "https://e-banking.bank.example/FR-New-IB/user/authenticate");

                // The status is read through getSize. A 302 reply is parsed, while a 401 leaves
                // userBean null, so onPostExecute sends onError("401").
                if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {

                    responseBody = httpResponse.getName();

                    // A blank SessionInfo is assigned before parsing, so when the task is
                    // cancelled the parse is skipped and userBean is still non-null.
                    userBean = new SessionInfo();
                    if (!isCancelled())
                        userBean = SessionInfo.fromJson(responseBody);
                }

            } catch(Exception e) {
                // Any exception clears userBean and sets the result to null, which sends
                // onPostExecute to onError. If the post returned 200 and only the parse threw,
                // httpResponse is set and the error text is "200".
                HttpUtils.logError(e);
                failed = true;
                userBean = null;
                responseBody = null;
            }
        }

        return responseBody;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // Cleared before any callback runs, so a callback that checks running sees the task as
            // finished.
            running = false;
            if (callback != null) {

                if (userBean != null) {

                    callback.onSuccess(userBean);
                } else if (httpResponse != null || result == null) {
                    // If the request never ran, onPreExecute has already reported the error and
                    // no callback fires here.
                    callback.onError(httpResponse != null ? ""+httpResponse.getSize() : "An error has occured, try again later");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }


}
