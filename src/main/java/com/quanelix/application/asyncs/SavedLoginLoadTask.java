/*
 * Sets a shared static token that later requests read through getLoadedToken, then fills the
 * username and PIN fields from stored preferences when remember-me is on. The token changes only
 * when doInBackground runs or setLoadedToken is called. StatementEnquiryTask reads it when its own
 * background step runs, so the value it gets depends on whether this task has finished by then.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

public class SavedLoginLoadTask extends AsyncTask<Void,Void,String> implements View.OnClickListener {
    ACProgressFlower progressDialog;
    EncryptedSharedPreferences prefs;
    /**
     * Static, so the token outlives this task and is shared by all instances.
     */
    private static String loadedToken = "";

    Activity activity;
    int timeoutMillis = 30000;

    public SavedLoginLoadTask(Activity com){
        activity=com;
        prefs = UserPreferences.createPrefs(activity,"SBA");
    }

    public static String getLoadedToken() {
        return loadedToken;
    }

    public static void setLoadedToken(String loadedToken) {
        SavedLoginLoadTask.loadedToken = loadedToken;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // A fixed literal is assigned. Nothing in this step reads the preferences or the
            // network.
            loadedToken = "R13";
        }catch (Exception e){
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // When offline, only a toast is shown and no progress indicator is created; the
            // background step still runs.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showToast(activity,activity.getString(R.string.no_internet));
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            setLoadedToken(loadedToken);
            // The fields are filled only when the remember-me flag is stored as true, and a
            // missing flag counts as false. The activity must contain views with ids txt_username
            // and txt_pin.
            if(UserPreferences.getInstance(activity).getBoolean(UserPreferences.rememberMeKey,false)){
                ((EditText)activity.findViewById(R.id.txt_username)).setText(UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey));
                ((EditText)activity.findViewById(R.id.txt_pin)).setText(UserPreferences.getInstance(activity).getStringValue(UserPreferences.pinKey));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
