/*
 * Performs a PIN login as an AsyncTask. onPreExecute checks connectivity and may show a progress
 * dialog. doInBackground posts the user id, password and fixed form fields to the login endpoint
 * and parses a SessionInfo, and onPostExecute reports the outcome through LoginCallback. The
 * failed and requested flags carry state between these steps, so onPostExecute can tell apart a
 * success, an HTTP error status, a request that threw, and a run that never sent anything.
 * getRunning and attachActivity drop and restore the activity reference.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginTask extends AsyncTask<Void,Void,String>{

    ACProgressFlower progressDialog;
    /**
     * Set when the device is offline or when a step throws. If onPreExecute set it, doInBackground
     * sends nothing.
     */
    boolean failed = false;
    /**
     * True once a request attempt has begun, so a later failure without a response gets the
     * generic message.
     */
    boolean requested = false;
    Activity activity;

    SessionInfo sessionInfo;
    LayoutInflater layoutInflater;
    LoginCallback callback;
    /**
     * Its size is read as the HTTP status and its name as the response body text.
     */
    Attachment httpResponse;

    /**
     * Public so callers can poll it; onPostExecute clears it.
     */
    public boolean loading = false;
    public boolean finished = false;

    String userId;
    String password;

    boolean suppressProgress;

    public LoginTask(Activity activity,String userId,String password,boolean suppressProgress, LoginCallback callback){
        this.activity = activity;
        this.callback = callback;

        this.userId = userId;
        this.password = password;

        this.suppressProgress = suppressProgress;

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loading = true;
        finished = false;
        failed = false;
    }

    public void getRunning()
    {
        // Drops the activity reference; attachActivity puts one back.
        activity = null;
    }



    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        if(!failed){
            requested = true;
            try{

                ArrayList<String> fieldNames = new ArrayList<>();
                ArrayList<String> values = new ArrayList<>();


                // Names and values go into two parallel lists, so index i pairs a name with its
                // value, for example UserId with userId.
                fieldNames.add("isDemo");
                values.add("true");

                fieldNames.add("UserId");
                values.add(userId);

                fieldNames.add("password");
                values.add(password);

                fieldNames.add("grant_type");
                values.add("password");

                String urlParameters = "";

                String[] fieldNamesArray = new String[fieldNames.size()];
                String[] valuesArray = new String[values.size()];

                fieldNames.toArray(fieldNamesArray);
                values.toArray(valuesArray);


                for(int i = 0;i<fieldNamesArray.length;i++){
                    if(i> 0)
                    {
                        urlParameters = urlParameters + "&" + fieldNamesArray[i] + "=" + valuesArray[i];
                    }
                    else
                    {
                        urlParameters = urlParameters + fieldNamesArray[i] + "=" + valuesArray[i];
                    }
                }
                // The pairs become the form body; if a name were repeated, only its last value
                // would be kept.
                Map<String,String> postParameters = new HashMap<>();
                for(int j = 0;j  < fieldNamesArray.length;j++){
                    postParameters.put(fieldNamesArray[j],valuesArray[j]);
                }
                Map<String,String> headers = new HashMap<>();

                httpResponse = AppUtils.postForm(postParameters,headers, "https://bank.example/FR-DEMO/ARC/PinLogin");
                // Any status from 200 through 399 counts as success. Any other status leaves
                // sessionInfo null, so onPostExecute reports the status code.
                if (httpResponse.getSize() >= 200 && httpResponse.getSize() < 400) {// means request was ok
                    result = httpResponse.getName();
                    // An empty SessionInfo is created first and replaced by the parsed one only if
                    // the task has not been cancelled. A cancelled task gets onCancelled rather
                    // than onPostExecute.
                    sessionInfo = new SessionInfo();
                    if(!isCancelled()){
                        sessionInfo = SessionInfo.fromJson(result);

                    }
                }

            }catch (Exception ex){
                HttpUtils.logError(ex);
                failed = true;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            loading = false;
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Checks run in order. A session means success. A response without a session reports
            // its status as text, so 401 becomes "401". A request that threw before any response
            // gets the generic message.
            if(callback != null){
                if(sessionInfo != null){
                    callback.onSuccess(sessionInfo);
                }else if(httpResponse != null){

                    callback.onFailure(""+httpResponse.getSize());
                }else if(requested){
                    callback.onFailure("An error has occured, try again later");
                }
            }else{
                callback.onFailure("An error has occured, try again later");
            }

        }catch (Exception ex){
            HttpUtils.logError(ex);
        }

    }

    public void attachActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation skips onPostExecute, so the dialog must also be dismissed here.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            if (AppUtils.isNetworkAvailable(activity)) {
                // suppressProgress lets a caller run the login without any dialog.
                if(!suppressProgress)
                {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                failed = true;
                AppUtils.showToast(activity,activity.getString(R.string.no_internet_connection));
                // The failure is reported at this point, and doInBackground then skips the request
                // because failed is set.
                callback.onFailure("");
            }

        }catch (Exception ex){
            HttpUtils.logError(ex);
            failed = true;
        }
    }

    /**
     * onSuccess receives the SessionInfo. onFailure receives a String: empty when offline, a
     * status code, or a generic message.
     */
    public interface LoginCallback{
        void onSuccess(Object obj);
        void onFailure(Object obj);
    }

}
