/*
 * Fetches KYC questions in the background and delivers those that Question.parseQuestions returns
 * for the "income" argument to a Callback typed on ArrayList<Question>. onPreExecute checks
 * connectivity and shows a progress dialog unless silent. doInBackground requests the KYC URL with
 * cookie and token headers and parses only a 200–399 body. Any exception is stored in error.
 * onPostExecute reports the list, otherwise the status code, otherwise an empty error when the
 * request itself threw.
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
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Question;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class KycIncomeTask extends AsyncTask<Void, Void, ArrayList<Question>> {

    public boolean running = false;
    public boolean finished = false;
    boolean failed = false;
    Activity activity;
    LayoutInflater inflater;
    Callback callback;


    Attachment response;
    /**
     * Holds the exception from doInBackground; onPostExecute consults it only when no response was
     * stored.
     */
    Exception error;
    boolean silent;
    ACProgressFlower progressDialog;
    public KycIncomeTask(Activity activity, RelativeLayout loadingLayout, boolean silent, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        running = true;
        finished = false;
        failed = false;
    }

    @Override
    protected ArrayList<Question> doInBackground(Void[] params) {
       // Starts as null, so a failed or non-success request yields null and onError is called.
       ArrayList<Question> res=null;
        if (!failed) {
            try {

                String cookies = "";
                // every stored cookie is kept
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    // The header becomes each stored cookie with a trailing semicolon, then the
                    // session cookie, e.g. a=1;b=2;s=3.
                    cookies += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
                String url = "https://online.example/FR-New-IB/user/KYC";
                response = AppUtils.requestUrl(url,headers,true);

                // Only a 200 to 399 status is parsed; any other status returns null.
                if((response.getSize()>=200 && response.getSize() < 400)){
                    if (!isCancelled()) {
                        // The body is parsed with "income" as the second argument to
                        // parseQuestions; a cancelled task leaves res null.
                        res=Question.parseQuestions(response.getName(),"income");

                    }
                }

            } catch (Exception e) {
                // If requestUrl threw, response is null and onPostExecute sends onError(""). If
                // parsing threw after a 200 response, it sends onError("200").
                HttpUtils.logError(e);
                error = e;
                failed = true;
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(ArrayList<Question> jsonString) {
        super.onPostExecute(jsonString);
        try {
            try {
                // The dismiss is separate so that a missing dialog in silent mode does not skip
                // the callback.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {
                running = false;

                // With a null callback nothing is reported; a missing network was already reported
                // in onPreExecute.
                if(callback!=null)
                    if(jsonString!=null)
                        callback.onSuccess(jsonString);
                    else if(response!=null)
                        callback.onError(""+response.getSize());
                    else if(error!=null)
                        callback.onError("");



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
            // No network sets failed, so doInBackground returns null without a request; response
            // and error both stay null, and onPostExecute sends nothing further.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_connected));
                callback.onError("");
            } else {
                if(silent)
                    return;
                // In silent mode this is skipped and progressDialog stays null.
                progressDialog = ProgressHelper.showProgress(activity);

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * Unlike the generic Object callbacks, onSuccess receives the parsed question list directly;
     * onError receives a String.
     */
    public interface Callback {
        public void onSuccess(ArrayList<Question> obj);

        public void onError(Object obj);
    }

}
