/*
 * Deletes a transaction by POSTing an empty JSON object to its delete endpoint off the UI thread,
 * then reports through DeleteTransactionCallback. The steps are the same as for the image deletion
 * task: onPreExecute checks the network and shows progress, doInBackground sends the request with
 * the joined cookies, the session cookie and the access token, and onPostExecute picks the
 * callback method. The response and result fields are the only link between the background step
 * and the UI step.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteTransactionTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    String transactionId;
    /**
     * Set when no network is found or onPreExecute throws.
     */
    boolean failed = false;
    Activity activity;
    /**
     * Parsed reply; it stays null when the request or the parse throws.
     */
    ApiResponse result;
    /**
     * Raw reply whose getSize() is range-checked and whose getName() is parsed.
     */
    Attachment response;

    DeleteTransactionCallback callback;

    public DeleteTransactionTask(Activity activity, String transactionId, DeleteTransactionCallback callback){
        this.transactionId = transactionId;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result="";
        String cookiesString = "";
        // every cookie of the list is joined
        for(int i=0;i<HttpUtils.cookies.size();i++){
            cookiesString += HttpUtils.cookies.get(i)+";";
        }
        HashMap<String, String> headers = new HashMap<>();
        // The session cookie is appended after the trailing ';' of the joined list: cookies a and
        // b give "a;b;" followed by the session cookie.
        headers.put("Cookie", cookiesString+EbankingLoginChooser.sessionCookie);
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
        JSONObject o = new JSONObject();
        try {
            response = AppUtils.requestJsonObject(o,headers, "https://ebanking.example/FR-New-IB/transactions/"+transactionId+"/delete","POST");
            // The reply text is taken only for a getSize() from 200 to 399. For example, 200
            // passes and 401 keeps result as the initial empty string.
            if(response.getSize()>=200 && response.getSize()<400) {
                result = response.getName();
                this.result = new ApiResponse();
                if (!isCancelled()) {
                    this.result = ApiResponse.parse(result);
                }
            }
            this.result = ApiResponse.parse(result);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // onPostExecute reads the fields rather than this return value.
        return null;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (com.quanelix.application.utils.AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                com.quanelix.application.utils.AppUtils.showToast(activity,activity.getString(R.string.no_internet));
                // Offline callers get onError with an empty string before any request runs.
                callback.onError("");
            }
        }catch (Exception e){
            HttpUtils.logError(e);
            failed=true;
        }
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        try{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only a parsed result without an error flag reaches onSuccess, and it carries the
            // ApiResponse.
            if (callback != null && this.result != null) {
                if (!this.result.getError()) {
                    callback.onSuccess(this.result);
                } else {
                    // An error flagged in the parsed reply is reported as the reply's getSize()
                    // text, for example "403", and not as the reply's own message.
                    callback.onError("" + response.getSize());
                }
            } else if (callback != null) {
                callback.onError("" + response.getSize());
            }else {
                callback.onError("An error has occured, try again later");
            }
        }catch (Exception e){
            HttpUtils.logError(e);
            callback.onError("An error has occured, try again later");
        }
        super.onPostExecute(result);
    }


    /**
     * onSuccess receives the ApiResponse, and onError receives getSize() text or a fixed message.
     */
    public interface DeleteTransactionCallback{
        void onSuccess(Object object);
        void onError(Object object);
    }
}
