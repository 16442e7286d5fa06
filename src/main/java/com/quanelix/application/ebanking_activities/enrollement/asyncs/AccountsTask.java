/*
 * Fetches the user's account list from the PFM accounts endpoint in the background and hands it to
 * a Callback on the UI thread. onPreExecute checks connectivity and, unless silent, shows a
 * progress dialog; a missing network sets failed so doInBackground makes no request.
 * doInBackground sends Cookie and Authorization headers, and on a 200–399 status reads the body as
 * a JSON array of strings into accounts. onPostExecute dismisses the dialog and calls onSuccess
 * with that list when it was built, otherwise onError with the status code.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class AccountsTask extends AsyncTask<Void, Void, String> {

    /**
     * running is true from construction until onPostExecute starts reporting, so a caller can read
     * it to see whether a result is still pending.
     */
    public boolean running = false;
    public boolean finished = false;
    /**
     * Set when the network check fails or when onPreExecute or doInBackground throws;
     * doInBackground tests it first, so no request goes out after a failed pre-check.
     */
    boolean failed = false;
    Activity activity;
    LayoutInflater inflater;
    Callback callback;


    Attachment response;
    ApiResponse result;
    boolean silent;
    /**
     * Stays null unless the body parsed as a JSON array and the task was not cancelled;
     * onPostExecute uses null here as its error test.
     */
    ArrayList<String> accounts;
    ACProgressFlower progressDialog;
    public AccountsTask(Activity activity, RelativeLayout loadingLayout, boolean silent, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;


        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        running = true;
        finished = false;
        failed = false;
    }



    @Override
    protected String doInBackground(Void[] params) {
        // Starts empty, so a skipped request returns an empty string.
        String res = "";
        if (!failed) {
            try {

                String cookies = "";
                try {
                    // every stored cookie is kept
                    for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                        cookies = cookies + HttpUtils.cookies.get(i) + ";";
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                HashMap<String, String> headers = new HashMap<>();
                try {
                    // The header is each stored cookie with a trailing semicolon, then the session
                    // cookie: cookies a=1 and b=2 with session s=3 give a=1;b=2;s=3.
                    headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                headers.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
                String url = "https://online.example/FR-New-IB/user/PFM/accounts";
                response = AppUtils.requestUrl(url,headers,true);
                // The task treats getName() as the response body and getSize() as the HTTP status
                // code.
                res = response.getName();
                // Any status outside 200–399, such as 401 or 500, is parsed into result with that
                // code attached and returned early. accounts stays null, so onPostExecute reports
                // an error.
                if(!(response.getSize()>=200 && response.getSize() < 400)){
                    if (!isCancelled()) {
                        result=ApiResponse.parse(res);
                        result.setCode(response.getSize());
                    }
                    return res;
                }

                // If the task was cancelled, accounts stays null; AsyncTask calls onCancelled
                // instead of onPostExecute in that case.
                if (!isCancelled()) {
                    JSONArray arr=new JSONArray(res);
                    accounts=new ArrayList<>();
                    for(int i=0;i<arr.length();i++){
                        accounts.add(arr.getString(i));
                    }
                }
            } catch (Exception e) {
                // Request or JSON errors are logged and mark the task failed, and whatever res
                // held so far is still returned.
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        super.onPostExecute(jsonString);
        try {
            try {
                // The dismiss has its own try block, so a failure here (for instance when silent
                // mode never created the dialog) does not stop the callback below from running.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {
                running = false;

                // A non-null list means success. Otherwise onError gets the status as text, for
                // example "404", or an empty string when no request was made.
                if(callback!=null)
                if(accounts!=null)
                    callback.onSuccess(accounts);
                else
                    callback.onError(response != null ? ""+response.getSize() : "");
                else
                    callback.onError("An error has occurred, try again later");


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
            // With no network the user sees a toast and onError("") is called at once.
            // onPostExecute still runs later and, with no response, calls onError("") again.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_connected));
                callback.onError("");
            } else {
                // Silent mode skips the dialog and leaves progressDialog null.
                if(silent)
                    return;
                progressDialog = ProgressHelper.showProgress(activity);

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ArrayList of account strings; onError receives a String, which is a
     * status code, an empty string or a message.
     */
    public interface Callback {
        public void onSuccess(Object obj);

        public void onError(Object obj);
    }

}
