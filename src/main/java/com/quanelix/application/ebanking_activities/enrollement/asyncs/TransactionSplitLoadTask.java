/*
 * Loads the split details of one transaction in the background and reports them to a
 * TransactionSplitCallback. The transaction id from the constructor becomes a path segment of the
 * request. onPreExecute checks the network and shows progress unless silent; doInBackground sends
 * the authorised request and parses TransactionDetail objects for statuses 200 to 399.
 * onPostExecute dismisses progress and reports the list, a status code or a generic message, using
 * a null result to recognise a request that threw.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.TransactionDetail;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionSplitLoadTask extends AsyncTask<Void, Void, String> {
    public boolean running = false;
    public boolean completed = false;
    Activity activity;
    LayoutInflater inflater;
    ACProgressFlower progress;
    boolean failed = false;
    ArrayList<TransactionDetail> splits;
    boolean silent;
    TransactionSplitCallback listener;
    Attachment response;
    /**
     * Inserted unchanged into the request path.
     */
    String transactionId;

    public TransactionSplitLoadTask(Activity activity, boolean silent, String transactionId, TransactionSplitCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.silent = silent;
        this.transactionId = transactionId;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        running = true;
        completed = false;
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
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    // Each stored cookie is followed by a semicolon so the session cookie appended
                    // next stays separate.
                    cooks += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cooks + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                // A transactionId of "77" requests the path ending "/transactions/77/split".
                response = AppUtils.requestUrl("https://bank-portal.example/FR-New-IB/transactions/" + transactionId + "/split", headers, true);
                // Statuses outside 200 to 399 leave splits null and are reported by code in
                // onPostExecute.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();

                    if (isCancelled()) return result;
                    // An empty or unparseable body is handled by TransactionDetail.parseList; an
                    // exception from it leads to the catch.
                    splits = TransactionDetail.parseList(result);
                    return result;
                }
                return result;

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                // A null result is how onPostExecute recognises the exception path when no
                // response was kept.
                result = null;
            }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // When silent or offline, progress is null and the dismiss attempt ends in the
                // catch, which logs it so reporting continues.
                if (!activity.isFinishing())
                    progress.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            running = false;
            if (listener != null) {
                // A parsed list wins; otherwise a kept response is reported by its status code,
                // for example "500".
                if (splits != null) {
                    listener.onSuccess(splits);
                } else if (response != null) {
                    listener.onError("" + response.getSize());
                } else if (result == null) {
                    listener.onError("An error has occured, try again later");
                }
            } else {
                listener.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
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
            // is sent.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet_status));
                listener.onError("");
                return;
            }
            // A silent task shows no dialog.
            if (!silent)
                progress = ProgressHelper.showProgress(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ArrayList of TransactionDetail; onError receives a status code
     * string, a message or an empty string.
     */
    public interface TransactionSplitCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
