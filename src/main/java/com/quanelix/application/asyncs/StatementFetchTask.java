/*
 * Fetches a monthly statement for an account or a card by POSTing JSON with the session cookies
 * and access token. It keeps the raw response bytes and reports back through Callback on the UI
 * thread. The failed flag set in onPreExecute makes doInBackground skip the request.
 * attachActivity and detachActivity swap the activity reference so the task can outlive one
 * activity instance. Both doInBackground and onPostExecute use that reference, so an activity must
 * be attached while they run.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.client.methods.HttpPost;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatementFetchTask extends AsyncTask<Void, Void, String> {

    ACProgressFlower progressDialog;
    Activity activity;
    /**
     * Never assigned in the shown code, so it stays false and the dialog is shown whenever a
     * network is available.
     */
    boolean silent;
    Callback callback;
    LayoutInflater inflater;
    /**
     * loading is true from construction until onPostExecute runs.
     */
    public boolean loading = false, completed = false;
    boolean failed = false;
    String accountNumber = "", month = "", year = "", contractNumber = "";
    boolean isCard = false;
    Attachment response;
    /**
     * Set only for a 2xx or 3xx status with non-null data and no cancellation; onPostExecute uses
     * its presence, not the result string, to choose success.
     */
    byte[] responseBytes;
    String statementRef = "";
    String note;

    public StatementFetchTask(Activity activity, String accountNumber, String month, String year, boolean isCard,
                              String contractNumber, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loading = true;
        completed = false;
        failed = false;
        this.isCard = isCard;
        this.accountNumber = accountNumber;
        this.statementRef = statementRef;
        this.month = month;
        this.year = year;
        this.contractNumber=contractNumber;
    }

    /**
     * Falls back to the CODE_ERROR string when content is not a JSON object or has no "message"
     * key. For example, {"message":"No statement"} gives "No statement", while "" throws inside
     * the try and keeps the fallback.
     */
    private String parseErrorMessage(String content) {
        String message = activity.getString(R.string.CODE_ERROR);
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return message;
    }

    /**
     * If no activity is reattached before onPostExecute, the isFinishing call throws, and the
     * catch sends the generic error to the callback.
     */
    public void detachActivity() {
        this.activity = null;
    }




    @Override
    protected String doInBackground(Void... params) {
        // Set by onPreExecute on no network or on an exception, so no request is made and "" is
        // returned.
        if (!failed) {
            JSONObject object = new JSONObject();
            try {
                // Both shapes send type, number, cif, month and year; card requests add contract.
                if(!isCard) {
                    object.put("type", "account");
                    object.put("number", accountNumber);
                    object.put("cif", UserPreferences.getInstance(activity).getCifNumber());
                    object.put("month", month);
                    object.put("year", year);
                }else{

                    object.put("type", "card");
                    object.put("number", accountNumber);
                    object.put("cif", UserPreferences.getInstance(activity).getCifNumber());
                    object.put("contract", contractNumber);
                    object.put("month", month);
                    object.put("year", year);
                }
            } catch (JSONException e) {
                HttpUtils.logError(e);
            }

            // Every stored cookie gets a trailing ";" and the session cookie string is appended
            // after them; for example, cookies "a=1" and "b=2" with session "s=9;" give
            // "a=1;b=2;s=9;".
            String cookie = "";
            try {
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie += HttpUtils.cookies.get(i) + ";";
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            try {
                HashMap<String, String> extraHeaders = new HashMap<>();
                try {
                    extraHeaders.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                extraHeaders.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestJsonObject(object, extraHeaders,
                        "https://e-banking.bank.example/FR-New-IB/monthly", HttpPost.METHOD_NAME);

                // Statuses outside 200–399 return "" and leave responseBytes null, so the error
                // message is parsed from the body.
                if (response.getStatusCode() >= 200 && response.getStatusCode() < 400) {
                    String apiResponse = response.getBody();

                    // Both branches return the body; they differ only in whether the bytes are
                    // kept for the callback.
                    if (!isCancelled() && response.getData() != null) {
                        responseBytes = response.getData();
                        return apiResponse;
                    } else {
                        return apiResponse;
                    }
                } else {
                    return "";
                }
            } catch (Exception e) {
                // When requestJsonObject throws, response is never assigned by this task, so
                // onPostExecute's getBody call fails and the generic error is reported.
                HttpUtils.logError(e);
                failed = true;
            }
        }

        return "";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!silent) progressDialog = ProgressHelper.showProgress(activity);

            } else {
                // Marks the task so doInBackground skips the network call and tells the callback
                // at once with an empty message.
                failed = true;
                AppUtils.showToast(activity, activity.getString(2131886642));
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            if (!(activity.isFinishing())) {
                progressDialog.dismiss();
            }

            loading = false;
            if (callback != null) {
                // The result string is ignored; the callback gets the byte array or a message
                // parsed from the response body.
                if (responseBytes != null)
                    callback.onSuccess(responseBytes);
                else
                    callback.onError(parseErrorMessage(response.getBody()));
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            callback.onError("An error has occured, try again later");
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Parameters are typed Object: onSuccess receives the byte array and onError a String message.
     */
    public interface Callback {
        void onSuccess(Object objects);

        void onError(Object code);

    }

}
