/*
 * Logs the user out by posting an empty JSON object with the stored access token to the logout
 * endpoint through AppUtils.sendJson, then parses the reply into an ApiResponse. onPreExecute
 * checks connectivity, and a failure there stops doInBackground from sending. onPostExecute calls
 * onSuccess with the response message when getError() is false and onError with it when true. A
 * missing result leads to a generic error.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LogoutTask extends AsyncTask<Void, Void, String> {

    public boolean running = false;
    public boolean finished = false;
    boolean failed = false;
    Activity activity;
    LayoutInflater inflater;
    Callback callback;


    ApiResponse result;
    /**
     * Stored by the constructor; this task shows no progress dialog, so the flag has no visible
     * effect here.
     */
    boolean silent;

    public LogoutTask(Activity activity, boolean silent, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;


        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        running = true;
        finished = false;
        failed = false;
    }
    /**
     * While detached, activity is null, and doInBackground reads it through UserPreferences for
     * the token, so attach has to come first.
     */
    public void detach() {
        this.activity = null;
    }
    public void attach(Activity activity) {

        this.activity=activity;
    }


    /**
     * Only calls super, so a cancelled logout sends nothing to the callback.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();

    }


    @Override
    protected String doInBackground(Void[] params) {
        String res = "";
        if (!failed) {
            try {
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();
                int size = names.size();
                String[] nameArray = new String[size];
                String[] valueArray = new String[values.size()];
                names.toArray(nameArray);
                values.toArray(valueArray);
                String out = "";
                for (int i = 0; i < size; i++) {
                    if (i > 0)
                        out += "&" + nameArray[i] + "=" + valueArray[i];
                    else
                        out += nameArray[i] + "=" + valueArray[i];
                }
                JSONObject json = new JSONObject();
                HashMap<String, String> headers = new HashMap<>();
                // A fresh ApiResponse is passed into sendJson; it is then replaced by the parse of
                // the returned body unless the task was cancelled.
                result = new ApiResponse();
                res = AppUtils.sendJson(json,UserPreferences.getInstance(activity).getAccessToken(), "https://online.example/FR-New-IB/user/logout", result, false);
                if (!(isCancelled())) {
                    // When cancelled, result keeps the object handed to sendJson, but
                    // onPostExecute does not run for a cancelled task.
                    result = ApiResponse.parse(res);
                }
            } catch (Exception e) {
                // Any send or parse failure marks the task failed and leads to the generic message
                // in onPostExecute.
                HttpUtils.logError(e);
                failed = true;
                // The error is reported to the callback from onPostExecute on the UI thread.
                result = null;
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        try {
            try {
                running = false;

                if(callback!=null)
                    if(result!=null) {
                        // The server's message goes to both paths: getError() false sends it to
                        // onSuccess, and true sends it to onError.
                        if (!result.getError()) {
                            callback.onSuccess(result.getMessage());
                        }else
                            callback.onError(result.getMessage());
                    }
                    else
                        callback.onError("An error has occured, try again later");
                else
                    callback.onError("An error has occured, try again later");


            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // With no network, the toast and onError("") come first; onPostExecute then runs with
            // result null and sends the generic message.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_connected));
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
            // A failure in the network check itself is also reported, as an empty error, so the
            // caller always hears back from this step.
            callback.onError("");
        }
    }

    /**
     * Both methods receive a String: the server message, an empty string or the generic message.
     */
    public interface Callback {
        public void onSuccess(Object obj);

        public void onError(Object obj);
    }

}
