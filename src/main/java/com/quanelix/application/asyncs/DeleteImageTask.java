/*
 * Deletes the image attached to a transaction by POSTing an empty JSON object to that
 * transaction's deleteImage endpoint on a background thread, then reports the parsed outcome
 * through DeleteImageCallback. onPreExecute checks the network and shows a progress indicator.
 * doInBackground builds the Cookie and Authorization headers and keeps both the raw reply and its
 * parsed form in fields. onPostExecute dismisses the indicator and reads those fields to choose
 * between onSuccess and onError.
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

public class DeleteImageTask extends BaseAsyncTask {
    ACProgressFlower progressDialog;
    String transactionId;
    /**
     * Set when no network is found or onPreExecute throws.
     */
    boolean failed = false;
    Activity activity;
    /**
     * Parsed reply, written in doInBackground and read in onPostExecute; it stays null if the
     * request or the parse throws.
     */
    ApiResponse result;
    /**
     * Raw reply from AppUtils.requestJsonObject. Its getSize() is tested against a numeric range,
     * and getName() supplies the text that is parsed.
     */
    Attachment response;

    DeleteImageCallback callback;

    public DeleteImageTask(Activity activity, String transactionId, DeleteImageCallback callback){
        this.transactionId = transactionId;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result="";
        String cookiesString = "";
        // every cookie of the list is kept
        for(int i=0;i<HttpUtils.cookies.size();i++){
            cookiesString += HttpUtils.cookies.get(i)+";";
        }
        HashMap<String, String> headers = new HashMap<>();
        // The joined cookies already end in ';', so the session cookie becomes the last entry:
        // cookies a and b give "a;b;" followed by the session cookie.
        headers.put("Cookie", cookiesString+EbankingLoginChooser.sessionCookie);
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
        JSONObject o = new JSONObject();
        try {
            response = AppUtils.requestJsonObject(o,headers, "https://ebanking.example/FR-New-IB/transactions/"+transactionId+"/deleteImage","POST");
            // Only a getSize() from 200 to 399 copies the reply text into result. For example, 204
            // passes and 404 leaves result as the initial empty string.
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
        // The outcome travels through the result and response fields, not through the return value
        // that onPostExecute receives.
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
                // When offline, the caller gets onError with an empty string before any request is
                // attempted.
                callback.onError("");
            }
            }catch(Exception e){
                HttpUtils.logError(e);
                failed = true;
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
            // A parsed result decides the outcome by getError(): success hands over the
            // ApiResponse and failure hands over its message. With no parsed result, the reply's
            // getSize() is sent as text, for example "500".
            if (callback != null && this.result != null) {
                if (!this.result.getError()) {
                    callback.onSuccess(this.result);
                } else {
                    callback.onError(this.result.getMessage());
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
     * Both methods take Object. onSuccess receives the ApiResponse, and onError receives a message
     * or status text.
     */
    public interface DeleteImageCallback{
        void onSuccess(Object object);
        void onError(Object object);
    }
}
