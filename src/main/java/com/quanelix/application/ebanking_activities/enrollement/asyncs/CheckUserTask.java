/*
 * Posts the stored user ID as the single form field userID to the checkUser endpoint on a
 * background thread and turns the reply into one callback call. The AsyncTask steps share state
 * through fields. onPreExecute sets failed and errorReported when offline. doInBackground fills
 * checkUserBean or apiResult, plus httpResponse. onPostExecute reads them in a fixed priority. The
 * Cookie header joins HttpUtils.cookies with EbankingLoginChooser.sessionCookie.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.PortfolioFlags;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checks the stored user ID with the checkUser endpoint; success yields PortfolioFlags, and a
 * non-success reply yields the parsed ApiResponse carrying the HTTP status.
 */
public class CheckUserTask extends AsyncTask<Void, Void, String> {

    public static interface CheckUserCallback {
        public void onSuccess(Object result);
        public void onError(Object message);
    }

    public boolean running = false;
    public boolean started = false;
    boolean failed = false;
    /**
     * Set only when onPreExecute has already called onError, so onPostExecute does not add a
     * second, generic error for the offline case.
     */
    boolean errorReported = false;
    Activity activity; // allow using this referent in the dialog
    LayoutInflater inflater;

    PortfolioFlags checkUserBean;
    ApiResponse apiResult;
    Attachment httpResponse;
    CheckUserCallback callback;

    String sessionToken;
    boolean rememberMe;

    public CheckUserTask(Activity ctx, boolean rememberMe, CheckUserCallback callback) {
        this.activity = ctx;
        this.callback = callback;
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
            // Offline: failed skips the request and errorReported blocks the final fallback, so
            // this onError("") is the only callback the caller gets.
            if (!connected) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_available_message));
                callback.onError("");
                errorReported = true;
            }
        } catch (Exception e) {
            // An exception here sets failed but not errorReported. With no fields filled,
            // onPostExecute later sends the generic error message.
            HttpUtils.logError(e);
            failed = true;
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {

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

                HashMap<String, String> headers = new HashMap<String, String>();
                // Example: with cookies a=1 and b=2 the header value is "a=1;b=2;" followed
                // directly by sessionCookie.
                headers.put("Cookie", cookiesStr + EbankingLoginChooser.sessionCookie);



                httpResponse =
                        AppUtils.postForm(
                                params,
                                headers,
                                "https://e-banking.bank.example/FR-New-IB/user/checkUser");

                // Statuses from 200 to 399 are parsed as flags; all other statuses have their body
                // parsed as an ApiResponse.
                if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {

                    responseBody = httpResponse.getName();

                    // A blank PortfolioFlags is stored before parsing, so a cancelled task still
                    // holds a non-null checkUserBean.
                    checkUserBean = new PortfolioFlags();
                    if (!isCancelled())
                        checkUserBean = PortfolioFlags.parseFlags(responseBody);
                } else {
                    // Error replies still have their body read. A 404 whose body parses reaches
                    // onError as an ApiResponse carrying code 404.
                    responseBody = httpResponse.getName();

                    if (!isCancelled()) {
                        // If parse throws, apiResult stays null and the catch sets failed.
                        // onPostExecute then falls back to the raw status text, for example "500".
                        apiResult = ApiResponse.parse(responseBody);
                        // setCode puts the HTTP status into the parsed object, so an onError
                        // receiver can read the status from the ApiResponse alone.
                        apiResult.setCode(httpResponse.getSize());
                    }
                }

            } catch(Exception e) {
                // responseBody keeps whatever was assigned before the exception; onPostExecute
                // does not read the result string.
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
            running = false;
            if (callback != null) {

                // The order matters: flags first, then a parsed error reply, then the raw status,
                // then the generic message. A field set earlier in this chain hides every later
                // branch.
                if (checkUserBean != null) {

                    callback.onSuccess(checkUserBean);
                } else if (apiResult != null) {
                    callback.onError(apiResult);
                } else if (httpResponse != null) {
                    callback.onError(""+httpResponse.getSize());
                } else if (!errorReported) {
                    // After an exception, httpResponse may be null; a generic error is reported.
                    callback.onError("An error has occured, try again later");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }


}
