/*
 * Parses an already received reply string off the UI thread and then shows one dialog for the
 * outcome: request failed, the server's message, or a success text. A progress indicator covers
 * the parse, and the public static dialogShowing flag is set true when the task starts. The
 * constructor also stores login values, taken from LoginTask2 when the SMS flag is set and from
 * LoginTask3 otherwise.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

public class ResultDialogTask extends AsyncTask<Object,Object,Object> {
    ACProgressFlower progressDialog;
    String rawResponse;
    ApiResponse result;
    Activity activity;
    boolean showSuccessMessage;
    String configUrl;
    String configToken;

    /**
     * Static, so it is shared by every instance and visible to other classes; this class only ever
     * sets it to true.
     */
    public static boolean dialogShowing = false;
    EncryptedSharedPreferences prefs;
    public ResultDialogTask(Activity activity, String rawResponse, boolean showSuccess){
        this.activity = activity;
        this.rawResponse = rawResponse;
        prefs = UserPreferences.createPrefs(activity,"SBA");
        this.showSuccessMessage = showSuccess;
        // The SMS flag selects which login task supplies the stored values.
        if(!UserPreferences.getInstance(activity).isSms())
        {
            configUrl = LoginTask3.getLastUsername();
            configToken = LoginTask3.getCompanyId();
        }else{
            configUrl = LoginTask2.getUserName();
            configToken = LoginTask2.getCompanyId();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            // An exception here is logged and leaves result null for onPostExecute.
            result = ApiResponse.parse(rawResponse);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogShowing = true;
        try {
            progressDialog = ProgressHelper.showProgress(activity);
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        try {
            // Dismissal is skipped for a finishing activity. A null dialog throws into the catch,
            // which then skips the result dialog as well.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // When showSuccess is false, the request-failed dialog is shown whatever the parsed
            // result says.
            if(showSuccessMessage){
                // A result that failed to parse (null, or a null message) is treated as a failed
                // request here.
                if(result==null || result.getMessage()==null){
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.request_failed));
                }else if(result.getError()){
                    // An error reply shows the message text from the reply itself.
                    AppUtils.showErrorDialog(activity,"",result.getMessage());
                }else{
                    AppUtils.showErrorDialog(activity,"",activity.getString(R.string.successful_operation));
                }
            }else {
                AppUtils.showErrorDialog(activity, "", activity.getString(R.string.request_failed));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
