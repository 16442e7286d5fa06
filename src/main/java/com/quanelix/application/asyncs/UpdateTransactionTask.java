/*
 * Posts the edited date, amount and description of one transaction as JSON to its update endpoint
 * and reports the parsed ApiResponse through UpdateCallback. onPreExecute shows a progress dialog
 * when the device is online, or reports an empty failure when it is not. doInBackground builds a
 * Cookie header from HttpUtils.cookies plus EbankingLoginChooser.sessionCookie and adds the stored
 * access token. onPostExecute maps the outcome to onSuccess or onFailure.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTransactionTask extends BaseAsyncTask {

    ACProgressFlower progressDialog;
    boolean failed = false;
    Activity activity;

    UpdateCallback callback;
    /**
     * Stays null unless the status is 200-399. onPostExecute uses this to choose between the API
     * message and the status code.
     */
    ApiResponse updateResponse;
    Attachment httpResponse;
    String transactionId;
    String transactionDate;
    String transactionAmount;
    String transactionDescription;


    public UpdateTransactionTask(Activity activity, String transactionId, String transactionDate,
                                 String transactionAmount, String transactionDescription,
                                 UpdateCallback callback) {

        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.transactionAmount = transactionAmount;
        this.transactionDescription = transactionDescription;
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    protected String doInBackground(Void... params) {
        String urlString;
        JSONObject parameters = new JSONObject();
        try {

            parameters.put("transactionDate", transactionDate);
            // Thousands separators are stripped, so "1,250.50" is sent as "1250.50". A null amount
            // throws, and the request is skipped.
            parameters.put("transactionAmount", transactionAmount.replace(",", ""));
            parameters.put("transactionDescription", transactionDescription);

            String cookie = "";
            // Each stored cookie is followed by ";" and the session cookie is appended last. For
            // example, ["a=1","b=2"] with "s=3" gives "a=1;b=2;s=3".
            for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                cookie += HttpUtils.cookies.get(i) + ";";
            }

            Map<String, String> headers = new HashMap<>();
            headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
            headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
            urlString = "https://bank.example/FR-New-IB/transactions/" + transactionId + "/update";
            httpResponse = AppUtils.requestJsonObject(parameters, headers,
                    urlString, "POST");
            if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {// means request was ok
                String jsonResult = httpResponse.getName();
                updateResponse = new ApiResponse();
                // If the task was cancelled, the empty ApiResponse stays; AsyncTask then calls
                // onCancelled instead of onPostExecute.
                if (!isCancelled()) {
                    updateResponse = ApiResponse.parse(jsonResult);
                }
            }
        } catch (JSONException e) {
            HttpUtils.logError(e);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String o) {

        try {
            if (callback != null) {
                if (updateResponse != null) {
                    // getError false means the server accepted the update. True passes the
                    // server's message to onFailure.
                    if (!updateResponse.getError()) {
                        callback.onSuccess(updateResponse);
                    } else {
                        callback.onFailure(updateResponse.getMessage());
                    }
                } else {
                    // If the request itself threw, httpResponse is null and getSize throws; the
                    // catch below then reports the generic message.
                    callback.onFailure("" + httpResponse.getSize());
                }

            } else {
                callback.onFailure("An error has occured, try again later");
            }

        }catch (Exception ex){
            HttpUtils.logError(ex);
            if (callback != null) {
                callback.onFailure("An error has occured, try again later");
            }
        }

        super.onPostExecute(o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            if (AppUtils.isNetworkAvailable(activity)) {
                    progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                AppUtils.showToast(activity,activity.getString(R.string.no_internet_connection));
                callback.onFailure("");
            }

        }catch (Exception ex){
            HttpUtils.logError(ex);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ApiResponse. onFailure receives a server message, a status code as
     * text, a generic message or an empty string.
     */
    public interface UpdateCallback {
        void onSuccess(Object o);
        void onFailure(Object o);
    }

}
