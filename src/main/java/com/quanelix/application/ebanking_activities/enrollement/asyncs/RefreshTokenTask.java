/*
 * Exchanges the stored refresh token for a new session in the background, then reports the
 * SessionInfo or an error message. onPreExecute sets busy and stores network availability in
 * refreshing. Only when that is true does doInBackground post grant_type=refresh_token with the
 * refresh token and its own Authorization header. A reply counts only if it is valid JSON whose
 * parsed ApiResponse has no error flag; SessionInfo.fromJson then builds the user, and any other
 * uncancelled outcome sets failed. onPostExecute clears busy and calls onLoaded, onError with the
 * server or default message, or onError("NO_INTERNET_TAG").
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

public class RefreshTokenTask extends AsyncTask<Object, Object, Object> {

    SessionInfo user;
    Activity activity;
    /**
     * Stays false if the availability check throws, which leads to the NO_INTERNET_TAG error.
     */
    boolean refreshing = false;
    boolean failed = false;
    public boolean busy = false;
    String body;
    RefreshCallback callback;
    /**
     * Default message, replaced only by a non-empty message from an error reply.
     */
    String errorMessage;
    ApiResponse tokenResult;

    public RefreshTokenTask(Activity activity, RefreshCallback callback) {
        this.activity = activity;
        this.callback = callback;
        errorMessage = "An error has occured, try again later";

    }

    public void detach() {
        activity = null;
    }

    /**
     * Both onCancelled overloads clear busy, because onPostExecute does not run after
     * cancellation.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        busy = false;
    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
        busy = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (refreshing) {
            try {
                // The capacities only size the maps; two fields and one header are added.
                HashMap<String, String> fields = new HashMap<String, String>(3);
                fields.put("grant_type", "refresh_token");
                fields.put("refresh_token", UserPreferences.getInstance(activity).getRefreshToken());

                HashMap<String, String> headers = new HashMap<String, String>(1);

                headers.put("Authorization", UserPreferences.getInstance(activity).getRefreshTokenHeader());
                // The reply is not checked by getSize() here; validity is judged from the body
                // alone.
                Attachment response = AppUtils.postForm(fields, headers,
                        "https://online.bank.example/FR-New-IB/user/authenticate");

                body = response.getName();
                if (!isCancelled()) {
                    if (AppUtils.isJsonValid(body)) {
                        tokenResult = ApiResponse.parse(body);
                        // Copies the getSize() value into the parsed result alongside the message
                        // and error flag.
                        tokenResult.setCode(response.getSize());

                        if (tokenResult.getError()) {
                            failed = true;
                        } else {
                            user = SessionInfo.fromJson(body);
                        }
                    } else {
                        failed = true;
                    }
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            busy = false;
            if (refreshing) {
                if (failed) {
                    if (tokenResult != null && tokenResult.getError()) {
                        // For example, an error reply with an empty message still sends the
                        // default text.
                        if (!tokenResult.getMessage().isEmpty()) {
                            errorMessage = tokenResult.getMessage();
                        }
                    }
                    callback.onError(errorMessage);
                } else {
                    callback.onLoaded(user);
                }
            } else {
                // Reached when the network was unavailable or the check threw, so no request was
                // made.
                callback.onError("NO_INTERNET_TAG");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            // If getMessage returns null, isEmpty throws, and this line sends the current
            // errorMessage.
            callback.onError(errorMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        busy = true;
        try {
            refreshing = AppUtils.isNetworkAvailable(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    /**
     * Unlike the other callbacks, onError takes a String and success takes a typed SessionInfo.
     */
    public interface RefreshCallback {
        void onError(String message);

        void onLoaded(SessionInfo user);
    }


}
