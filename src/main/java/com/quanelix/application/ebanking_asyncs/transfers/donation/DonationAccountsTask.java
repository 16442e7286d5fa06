/*
 * Fetches the donation accounts eligible for an event code through an authenticated JSON POST.
 * onPreExecute checks connectivity, shows a dialog unless silent, and marks the task failed when
 * offline. doInBackground skips the request if failed; otherwise it builds cookie and
 * authorization headers, posts the eventCode and parses a successful body into a
 * TransferEligibility. onPostExecute hides the dialog and passes either that result or the
 * response's getSize() value to the Callback. attach and detach swap the Activity reference while
 * the task runs.
 */
package com.quanelix.application.ebanking_asyncs.transfers.donation;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.TransferEligibility;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class DonationAccountsTask extends AsyncTask<Void, Void, String> {
    public boolean inProgress = false;
    public boolean resultReady = false;
    Activity activity;
    LayoutInflater inflater;
    Callback listener;
    ACProgressFlower progressDialog;
    /**
     * Set by onPreExecute when offline or on error, and by doInBackground on exceptions;
     * doInBackground skips the request when it is set.
     */
    boolean failed = false;
    Attachment response;
    boolean silent;
    TransferEligibility accountsResult;
    String eventCode;

    public DonationAccountsTask(Activity context, String eventCode, boolean silent, Callback listener) {
        this.activity = context;
        this.listener = listener;
        this. silent = silent;
        this.eventCode = eventCode;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inProgress = true;
        resultReady = false;
        failed = false;


    }

    /**
     * After detach, a non-silent onPostExecute dereferences the null activity, and its catch sends
     * the generic error.
     */
    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... urls) {
        String resultJson = "";
        if (!failed) {
            try {
                String url;

                HashMap<String, String> headers = new HashMap<>();
                JSONObject payload = new JSONObject();


                payload.put("eventCode", eventCode);

                String headersConcat = "";


                // Each cookie gets a trailing semicolon before the session cookie is appended; for
                // example, [a=1, b=2] plus s=3 gives "a=1;b=2;s=3".
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    headersConcat += HttpUtils.cookies.get(i) + ";";
                }
                headers.put("Cookie", headersConcat + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                url = "https://e-banking.eblf-sbaparis.com/FR-New-IB/associations/accounts";

                response = com.quanelix.application.utils.AppUtils.requestJsonObject(payload, headers, url, "POST");
                // Only a getSize() value in 200–399 has its getName() text parsed. Any other value
                // leaves accountsResult null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    resultJson = response.getName();
                    if (!isCancelled()) {
                        accountsResult = TransferEligibility.parse(resultJson);
                    }
                }


            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return resultJson;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);

        try {
            // Silent runs never create a dialog, and the null check keeps activity from being
            // dereferenced for them.
            if (progressDialog != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }

            inProgress = false;
            if (listener != null) {
                if (accountsResult != null) {

                    listener.onSuccess(accountsResult);
                } else {
                    // Sends the getSize() value as text, e.g. "500". With no response (offline, or
                    // an exception first), the exception lands in the catch, which sends the
                    // generic message.
                    listener.onError("" + response.getSize());
                }
            } else {
                listener.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            listener.onError( "An error has occured, try again later");
        }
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

                // silent suppresses only the dialog; the offline branch still shows a toast and
                // reports an error.
                if(!silent)
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_connection_exists));
                listener.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    public interface Callback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
