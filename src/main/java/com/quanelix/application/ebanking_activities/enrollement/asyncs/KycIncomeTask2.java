/*
 * Sends the KYC question answers in items to the KYC endpoint and passes the income questions
 * parsed from the reply to a KycCallback. onPreExecute checks the network on the UI thread and
 * shows a progress dialog unless hideProgress is set. When offline it toasts, reports an empty
 * error and sets failed, so doInBackground skips the request. doInBackground converts items with
 * Question.toJson, posts them with Cookie and Authorization headers, and parses the reply body
 * with the "income" argument. onPostExecute dismisses the dialog and calls onItems for a non-empty
 * list or one form of onError otherwise.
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
import com.quanelix.application.beans.Question;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class KycIncomeTask2 extends AsyncTask<Void, Void, ArrayList<Question>> {

    ACProgressFlower progressDialog;
    public boolean loading = false, finished = false;
    boolean failed = false;
    Activity activity;
    KycCallback callback;
    boolean hideProgress;
    ApiResponse parsed;
    LayoutInflater inflater;
    Attachment response;
    /**
     * The questions given by the caller; they become the request body.
     */
    private ArrayList<Question> items;
    /**
     * Holds the exception from doInBackground, so onPostExecute can report an empty error when no
     * reply exists.
     */
    private Exception error;

    public KycIncomeTask2(Activity activity, RelativeLayout noNetwork, boolean hideProgress, KycCallback callback, ArrayList<Question> items) {
        this.activity = activity;
        this.callback = callback;
        this.hideProgress = hideProgress;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loading = true;
        this.finished = false;
        this.failed = false;
    }

    @Override
    protected ArrayList<Question> doInBackground(Void... params) {
        // Starts as an empty list, so a failed or cancelled request returns an empty list rather
        // than null.
        ArrayList<Question> result = new ArrayList<>();
        if (!failed) {
            try {
                // Serialised before the headers are built; an exception from toJson lands in the
                // outer catch, setting error and failed.
                JSONObject request = Question.toJson(items);
                String cookie = "";
                try {
                    // Every cookie in the list, each with ';', is kept.
                    for (int i = 0; i < HttpUtils.cookies.size(); i++)
                        cookie += HttpUtils.cookies.get(i) + ";";
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }

                HashMap<String, String> headers = new HashMap<>();
                try {
                    headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                response = AppUtils.requestJsonObject(request, headers, "https://online-bank.example/FR-New-IB/user/KYC", "POST");
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    String data = response.getName();
                    if (!isCancelled()) {
                        // Parsing is skipped when cancelled, leaving the empty list.
                        result = Question.parseQuestions(data, "income");
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                error = e;
                failed = true;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<Question> result) {
        super.onPostExecute(result);
        try {
            try {
                // progressDialog is null when hideProgress was set; that exception is logged and
                // the callback logic below still runs.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            loading = false;
            if (this.callback != null) {
                // A non-empty list gives onItems. An empty list with a reply reports its status,
                // e.g. status 200 with no income questions gives "200". With no reply but a caught
                // exception it reports "". With neither, the case left by the offline path,
                // nothing fires, since onPreExecute already reported.
                if (result != null && result.size() > 0) {
                    this.callback.onItems(result);
                } else if (response != null) this.callback.onError(response.getSize() + "");
                else if (error != null) this.callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Decided on the UI thread before doInBackground reads failed.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!hideProgress)
                    progressDialog = ProgressHelper.showProgress(activity);
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_error));
                this.callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }

    }

    /**
     * onItems receives the parsed questions; onError receives a String status or an empty String.
     */
    public interface KycCallback {
        void onItems(ArrayList<Question> items);

        void onError(Object error);
    }
}
