/*
 * Posts a list of the user's account numbers to the server's PFM accounts endpoint in the
 * background and hands the parsed reply to a callback. onPreExecute checks connectivity on the UI
 * thread and either shows an optional spinner or reports the failure at once, marking it with
 * failureReported. doInBackground builds the JSON body and headers, sends the request and parses a
 * 200 to 399 reply into parsedResult. onPostExecute dismisses the spinner and chooses between
 * success, a status-code failure and a plain failure from the fields set earlier. The failed flag,
 * set in onPreExecute, makes doInBackground skip the request.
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
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchAccountsTask extends AsyncTask<Void, Void, String> {
    public boolean loading = false;
    public boolean finished = false;
    /**
     * Read once from preferences at construction, using the value stored under usernameNewKey.
     */
    String sessionToken;
    ArrayList<AccountBean> accounts;
    Attachment response;
    ApiResponse parsedResult;
    Activity activity;
    ACProgressFlower progressDialog;
    boolean failed = false;
    LayoutInflater inflater;
    AccountsCallback callback;
    boolean skipProgress;
    /**
     * Records that onPreExecute has already called onFailure, so onPostExecute does not report the
     * same offline run again.
     */
    boolean failureReported = false;

    public FetchAccountsTask(Activity activity, ArrayList<AccountBean> accounts, RelativeLayout loadingLayout, boolean skipProgress,
                             AccountsCallback callback) {
        this.activity = activity;
        this.callback = callback;
        UserPreferences prefs = UserPreferences.getInstance(activity);
        this.sessionToken = prefs.getStringValue(UserPreferences.usernameNewKey);
        this.accounts = accounts;
        this.skipProgress = skipProgress;

        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        finished = false;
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
                JSONArray accountsString = new JSONArray();
                // Dashes are removed from each account number, so "12-345-6" is sent as "123456";
                // an empty list sends {"accounts": []}.
                for (int i = 0; i < accounts.size(); i++) {
                    accountsString.put(accounts.get(i).getAccNumber().replace("-", ""));
                }
                JSONObject body = new JSONObject();
                body.put("accounts", accountsString);
                String cookie = "";
                // Cookie building has its own try, so an error here is only logged and the request
                // still goes out with whatever cookie text was built so far.
                try {
                    for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                        cookie += HttpUtils.cookies.get(i) + ";";
                    }
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                HashMap<String, String> header = new HashMap<>();
                try {
                    header.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                header.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response
                        = AppUtils.requestJsonObject(
                        body, header, "https://ib.bank.example/FR-New-IB/user/PFM/accounts", "POST");
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    // A placeholder is stored before parsing, so any 200 to 399 reply leaves
                    // parsedResult non-null even when ApiResponse.parse throws, and onPostExecute
                    // then reports success with the placeholder.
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
            // The spinner exists only when skipProgress was false, so dismissal is attempted only
            // in that case.
            if (!skipProgress)
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            loading = false;

            if (callback != null) {
                // parsedResult is set only for a 200 to 399 status, so any non-null result goes to
                // onSuccess; a 403 leaves it null and is reported as "403".
                if (parsedResult != null) {
                    callback.onSuccess(parsedResult);
                } else if (response != null) {
                    callback.onFailure("" + response.getSize());
                } else if (!failureReported) {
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
     * ApiResponse and onFailure a String.
     */
    public interface AccountsCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }
}
