/*
 * Loads the KYC questions for kids, marital status and monthly income and bundles them into a
 * SecurityQuestions object for a KycCallback. onPreExecute checks the network and, when it is
 * available, shows a progress dialog; doInBackground sends the authorised request and parses three
 * keyed questions from a body with status 200 to 399. onPostExecute dismisses the progress and
 * either passes the bundle and the dialog to onSuccess or reports an error. The failed flag
 * carries an offline or thrown failure from onPreExecute to the background step.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Question2;
import com.quanelix.application.beans.SecurityQuestions;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class KycLoadTask extends AsyncTask<Void, Void, String> {
    public boolean running = false;
    public boolean finished = false;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Created in onPreExecute once the network check passes, and handed to onSuccess with the
     * result so the callback decides when to dismiss it.
     */
    ACProgressFlower progress;
    boolean failed = false;
    /**
     * Holds the questions in kids, marital status, income order; only kycProfile reaches the
     * callback.
     */
    ArrayList<Question2> items;
    /**
     * Non-null only when all three questions were parsed, which is the single test onPostExecute
     * uses for success.
     */
    SecurityQuestions kycProfile;
    boolean silent;
    KycCallback listener;
    Attachment response;

    public KycLoadTask(Activity activity, RelativeLayout view, boolean silent, KycCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.silent = silent;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        running = true;
        finished = false;
        failed = false;
    }

    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String cooks = "";
        String result = "";
        if (!failed)
            try {
                // Cookie joining and the Cookie header each have their own catch, so a failure
                // there is logged and the request still goes out with the headers that were added.
                try {
                    for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                        cooks += HttpUtils.cookies.get(i) + ";";
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                HashMap<String, String> headers = new HashMap<>();
                try {
                    headers.put("Cookie", cooks + EbankingLoginChooser.sessionCookie);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestUrl("https://bank-portal.example/FR-New-IB/lov/kyc", headers, true);
                // Statuses 200 to 399 are parsed; other statuses leave kycProfile null and are
                // reported by code.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();

                    if (isCancelled()) return result;
                    items = new ArrayList<>();
                    Question2 kidsQuestion;
                    kidsQuestion = Question2.parseKeyedQuestion(result, "kids");
                    Question2 maritalStatusQuestion = Question2.parseKeyedQuestion(result, "marital_status");
                    // When the marital_status key yields a question with a blank id, the
                    // marital_status2 key is used instead.
                    if (maritalStatusQuestion.getId().trim().isEmpty()) {
                        maritalStatusQuestion = Question2.parseKeyedQuestion(result, "marital_status2");
                    }
                    Question2 incomeQuestion = Question2.parseKeyedQuestion(result, "monthly_income");
                    items.add(kidsQuestion);
                    items.add(maritalStatusQuestion);
                    items.add(incomeQuestion);
                    // Slots differ from the list order: marital status goes to question 1, income
                    // to question 2 and kids to question 3.
                    kycProfile = new SecurityQuestions();
                    kycProfile.setQuestion3(kidsQuestion);
                    kycProfile.setQuestion1(maritalStatusQuestion);
                    kycProfile.setQuestion2(incomeQuestion);
                    return result;
                }
                return result;

            } catch (Exception e) {
                HttpUtils.logError(e);
                // An exception leaves result as it was, empty or the raw body, and kycProfile
                // null.
                failed = true;
            }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // Only a non-silent task dismisses here, and never while the activity is
                // finishing; an exception is logged so the callbacks below still run.
                if (!silent) {
                    if (!activity.isFinishing())
                        progress.dismiss();
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            running = false;
            if (listener != null) {
                if (kycProfile != null) {
                    listener.onSuccess(kycProfile, progress);
                } else {
                    // Without a profile, a kept response is reported by its status code; the
                    // generic message is sent only when progress exists, meaning onPreExecute
                    // passed the network check, so the offline case is not reported twice.
                    if (response != null)
                        listener.onError("" + response.getSize());
                    else if (progress != null)
                        listener.onError("An error has occured, try again later");
                    // Dismisses on the error path too, since a silent task skipped the first
                    // dismissal.
                    try {
                        if (!activity.isFinishing())
                            progress.dismiss();
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }
            } else {
                try {
                    if (!activity.isFinishing())
                        progress.dismiss();
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                listener.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            // If a callback throws, the progress dismissal is still attempted, with its own
            // failure logged.
            HttpUtils.logError(e);
            try {
                if (!activity.isFinishing())
                    progress.dismiss();
            } catch (Exception e1) {
                HttpUtils.logError(e1);
            }
        }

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
            // When offline it shows a toast, reports an empty error and sets failed so no request
            // is sent and no progress is shown.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet_status));
                listener.onError("");
                return;
            }
            // Shown whatever silent is; silent only decides whether onPostExecute dismisses it
            // before calling onSuccess.
            progress = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the SecurityQuestions bundle and the progress dialog, which may be null;
     * onError receives a status code string, a message or an empty string.
     */
    public interface KycCallback {
        void onSuccess(Object result, ACProgressFlower progress);

        void onError(Object error);
    }
}
