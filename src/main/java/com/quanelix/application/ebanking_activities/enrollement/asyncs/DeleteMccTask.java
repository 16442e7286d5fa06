/*
 * Deletes one MCC entry on the e-banking server with a background POST and reports the server's
 * verdict, or its error message, to a callback. onPreExecute checks the network on the UI thread
 * and shows a spinner unless told to skip it. doInBackground sends the request and parses the
 * reply body into an ApiResponse, whatever the status. onPostExecute reads that parsed result, the
 * raw response and the requestFailed flag to pick one success or failure call. The failed flag,
 * set while offline, makes doInBackground skip the request.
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

import org.json.JSONArray;

public class DeleteMccTask extends AsyncTask<Void, Void, String> {
    public boolean loading = false;
    public boolean ready = false;

    Attachment response;
    ApiResponse parsedResult;
    Activity activity;
    ACProgressFlower progressDialog;
    boolean failed = false;
    /**
     * Set only by an exception in doInBackground, unlike failed, which the offline path also sets;
     * because of this, an offline run that onPreExecute has already reported gets no second
     * failure call.
     */
    boolean requestFailed = false;
    LayoutInflater inflater;
    MccDeleteCallback callback;
    String mccId;
    boolean skipProgress;

    public DeleteMccTask(Activity activity, RelativeLayout loadingLayout,
                         boolean skipProgress, String mccId, MccDeleteCallback callback) {
        this.activity = activity;
        this.callback = callback;

        this.skipProgress = skipProgress;
        this.mccId = mccId;

        inflater = (LayoutInflater) activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        ready = false;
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
                String cookie = "";
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> header = new HashMap<>();
                header.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                // The cookie header lists every stored cookie followed by a semicolon and then the
                // session cookie; the access token from preferences is sent as Authorization.
                header.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestArray(
                        new JSONArray(), header,
                        "https://ib.bank.example/FR-New-IB/MCC/" + mccId + "/delete", "POST");
                // the body is parsed even on failure so the server's error message can be shown
                parsedResult = ApiResponse.parse(response.getName());
                // A 200 to 399 status parses the same body again into parsedResult; any other
                // status keeps the first parse but flags it as an error, so a 404 whose body holds
                // a message reaches onFailure with that message.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    if (!isCancelled())
                        this.parsedResult = ApiResponse.parse(res);
                } else {
                    parsedResult.setError(true);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                requestFailed = true;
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
                // parsedResult is null only when the request or the first parse threw, in which
                // case the status code is reported when a response arrived.
                if (parsedResult != null) {
                    // On error, a non-empty server message is passed on as it is; a null or empty
                    // message falls back to the generic text.
                    if (!parsedResult.getError())
                        callback.onSuccess("Successfully deleted.");
                    else
                        if (parsedResult.getMessage() != null && !parsedResult.getMessage().isEmpty())
                            callback.onFailure(parsedResult.getMessage());
                        else callback.onFailure("An error has occured, try again later");
                } else if (response != null) {
                    // Reached when a reply arrived but its body could not be parsed; the status is
                    // sent as text, for example "500".
                    callback.onFailure("" + response.getSize());
                } else if (requestFailed) {
                    callback.onFailure("An error has occured, try again later");
                }
            } else {
                callback.onFailure("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }


    /**
     * Implemented by the caller and invoked on the UI thread; onSuccess receives a fixed
     * confirmation string and onFailure a String message, status code or empty string.
     */
    public interface MccDeleteCallback {
        void onSuccess(Object result);

        void onFailure(Object result);
    }
}
