/*
 * Submits the personal section of the KYC form as a single POST of question/answer pairs and
 * reports the outcome through PersonalInfoCallback. The constructor trims the EventSet's item
 * list. onPreExecute checks the network and may flag an error that is already reported.
 * doInBackground builds the JSON body and the headers and sets success. onPostExecute dismisses
 * progress and calls the callback at most once. The hasError, success and errorReported fields
 * carry state between these steps, and the public running flag is true from construction until
 * onPostExecute.
 */
package com.quanelix.application.asyncs;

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
import com.quanelix.application.beans.EventSet;
import com.quanelix.application.beans.Notice;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInfoSubmitTask extends AsyncTask<Void,Void, EventSet> {
    Attachment response;
    ApiResponse lastResult;
    /**
     * running is set true in the constructor and back to false in onPostExecute.
     */
    public boolean running = false;
    public boolean finished = false;
    boolean hasError = false;
    boolean success = false;
    /**
     * When true, no progress indicator is created, so progressDialog stays null and the dismissal
     * in onPostExecute ends in the logged catch.
     */
    boolean skipProgress;
    /**
     * Set once onPreExecute has already called onError, so onPostExecute does not report the same
     * offline failure a second time.
     */
    private boolean errorReported = false;
    LayoutInflater inflater;
    Activity activity;
    ACProgressFlower progressDialog;
    PersonalInfoCallback callback;
    private EventSet info;

    public PersonalInfoSubmitTask(Activity activity, RelativeLayout main, boolean skipProgress,EventSet info, PersonalInfoCallback listener){
        this.activity=activity;
        callback=listener;
        this.skipProgress = skipProgress;
        this.info=info;
        // The last two items of the list are removed before the questions are built, so the list
        // needs at least two items or the second removal gets index -1 and throws. For example,
        // five items leave three, which become three children.
        info.getItems().remove(this.info.getItems().size()-1);
        info.getItems().remove(this.info.getItems().size()-1);

        inflater=(LayoutInflater) activity.getSystemService(Context. LAYOUT_INFLATER_SERVICE);
        running = true;
        finished = false;
        hasError = false;
    }


    @Override
    protected EventSet doInBackground(Void... params) {
        // hasError set by onPreExecute skips the request, and the trimmed info is returned
        // unchanged.
        if(!hasError){
            try {
                JSONObject body = new JSONObject();
                JSONArray questions = new JSONArray();
                // Each remaining item's title is one child's age, numbered from 1. Items titled 4
                // and 7 give "Age of child 1" = 4 and "Age of child 2" = 7.
                for(int i=0;i<info.getItems().size();i++){
                    JSONObject question = new JSONObject();
                    question.put("question","Age of child "+(i+1));
                    question.put("answer",info.getItems().get(i).getTitle());
                    questions.put(question);
                }
                JSONObject civilStatus = new JSONObject();
                civilStatus.put("question","Civil Status");
                civilStatus.put("answer",info.getTitle());
                questions.put(civilStatus);

                JSONObject childCount = new JSONObject();
                childCount.put("question","Number of children");
                // The count is the size of the trimmed list, so it matches the number of age
                // questions sent above.
                childCount.put("answer",""+info.getItems().size());
                questions.put(childCount);

                body.put("personal",questions);
                String cookiesString = "";
                // A failure while joining cookies is logged and the request still goes out with
                // whatever was joined so far.
                try {
                    // every cookie of the list is kept
                    for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                        cookiesString += HttpUtils.cookies.get(i) + ";";
                    }
                }catch (Exception e){
                    HttpUtils.logError(e);
                }

                HashMap<String, String> headers = new HashMap<>();
                try {
                    headers.put("Cookie", cookiesString + EbankingLoginChooser.sessionCookie);
                }catch (Exception e){
                    HttpUtils.logError(e);
                }

                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestJsonObject(body, headers, "https://ebanking.example/FR-New-IB/user/KYC/personal", "POST");
                // success is set only for a getSize() from 200 to 399 and only if the task was not
                // cancelled. Any exception in the block sets hasError instead.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    if (!isCancelled())
                        success = true;
                }
            }catch (Exception e){
                hasError=true;
            }
        }
        return info;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if(!skipProgress) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                hasError = true;
                com.quanelix.application.utils.AppUtils.showToast(activity,activity.getString(R.string.no_internet));
                callback.onError("");
                errorReported = true;
            }
        }catch (Exception e){
            HttpUtils.logError(e);
            hasError=true;
        }
    }

    protected void onPostExecute(EventSet result) {
        super.onPostExecute(result);
        try {
            // Dismissal is skipped for a finishing activity. A null dialog throws here and is only
            // logged.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            try {
                HttpUtils.logError(e);
            }catch (Exception e1){
                HttpUtils.logError(e1);
                // If even logging fails, the method returns and the callback is never called.
                return;
            }
        }
        try {
            // running is cleared before the callback, so a listener that checks it sees the task
            // as done.
            running = false;
            if (callback != null) {
                if (success) {
                    callback.onSuccess(result);
                } else {
                    // If the request never ran, response is null and onError gets an empty string,
                    // unless the error was already reported in onPreExecute.
                    if (response != null) {
                        // A reply that arrived but failed the range check or the cancel check is
                        // reported as its getSize() text, for example "500".
                        callback.onError("" + response.getSize());
                    } else if (!errorReported) {
                        callback.onError("");
                    }
                }
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * onSuccess receives the trimmed EventSet. onError receives status text or an empty string.
     */
    public interface PersonalInfoCallback{
        void onSuccess(Object object);
        void onError(Object object);
    }
}
