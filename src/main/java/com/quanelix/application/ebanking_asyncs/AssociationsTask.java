/*
 * Fetches the signed-in user's list of institutions over HTTP and hands it to a ResultListener on
 * the main thread. onPreExecute checks connectivity. When online it shows a progress dialog; when
 * offline it sets failed and reports an error at once. doInBackground skips the request while
 * failed is set. Otherwise it sends the shared cookies plus the session cookie and the stored
 * access token, then parses the body. onPostExecute dismisses the dialog, clears inProgress and
 * calls onSuccess with the parsed list or onError; attach and detach swap the Activity these steps
 * use.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Institution;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class AssociationsTask extends AsyncTask<Void, Void, String> {
    ACProgressFlower progressDialog;
    Activity activity;
    /**
     * True from construction until onPostExecute runs, so callers can tell whether a result is
     * still pending.
     */
    public boolean inProgress = false;
    ResultListener callback;
    LayoutInflater inflater;

    ArrayList<Institution> associations;

    public boolean stopped = false;
    /**
     * Set by onPreExecute when offline or on error, and by doInBackground when the request throws;
     * once true, doInBackground returns an empty string without a request.
     */
    boolean failed = false;
    Attachment response;
    boolean silent;
    public AssociationsTask(Activity activity, ResultListener callback) {
        this.activity = activity;
        this.callback = callback;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inProgress = true;
        this.stopped = false;
        this.failed = false;
    }

    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        if(!failed){
            try {
                String cookiesStr = "";
                // Each stored cookie is followed by ';' and the session cookie comes last, e.g.
                // cookies a=1 and b=2 with session s=3 give a=1;b=2;s=3.
                for(int i=0; i<HttpUtils.cookies.size(); i++) {
                    cookiesStr = cookiesStr + HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> h = new HashMap<String, String>();
                cookiesStr = cookiesStr + EbankingLoginChooser.sessionCookie;
                h.put("Cookie",cookiesStr);
                h.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
                this.response = AppUtils.requestUrl("https://portal.bank.example/FR-New-IB/associations",h,true);
                // getSize is read as a status: only values from 200 up to but not including 400
                // are accepted, so 200 or 302 pass and 404 does not; only then is the getName text
                // parsed.
                if(this.response.getSize()>=200 && this.response.getSize()<400) {
                    response = this.response.getName();
                    // A cancelled task skips parsing, so associations stays null and onPostExecute
                    // reports an error.
                    if(!isCancelled())
                        associations = Institution.parseList(response);
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String responseStr) {
        super.onPostExecute(responseStr);
        try {

            // If the Activity was detached, isFinishing throws; the exception is logged and the
            // callback step below still runs.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            try{
                HttpUtils.logError(e);
            } catch (Exception ee) {
                HttpUtils.logError(ee);
                callback.onError("An error has occured, try again later");
                return;
            }
        }
        try {
            this.inProgress = false;
            if(callback!=null) {
                // Without a parsed list the error carries getSize as text, e.g. "404"; if the
                // request threw before response was set, reading it throws and the catch reports
                // the generic message.
                if(associations!=null) {
                    callback.onSuccess(associations);
                } else {
                    callback.onError(""+this.response.getSize());
                }
            } else {
                callback.onError("An error has occured, try again later");
                return;
            }
        } catch(Exception e) {
            HttpUtils.logError(e);
            callback.onError("An error has occured, try again later");
        }
    }



    /**
     * onSuccess receives the ArrayList of Institution and onError a String.
     */
    public interface ResultListener {
        void onSuccess(Object result);
        void onError(Object error);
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
            if(com.quanelix.application.utils.AppUtils.isNetworkAvailable(activity)) {
                if(!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else {
                // Setting failed here makes doInBackground return without a request.
                failed=true;
                com.quanelix.application.utils.AppUtils.showToast(activity,activity.getString(R.string.no_internet_message));
                callback.onError("");
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
            failed=true;
        }
    }

}
