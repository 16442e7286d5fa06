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
import com.quanelix.application.beans.CardTransaction;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the transactions of one category by id, showing a progress dialog while it runs, and
 * returns the parsed list to the callback.
 */
public class CategoryLoadTask extends AsyncTask<Void, Void, String> {
    /**
     * A flag indicating if this task is currently running
     */
    public boolean running = false;

    public boolean finished = false;

    /**
     * A flag indicating whether an error occured during this task
     */
    boolean failed = false;

    /**
     * The current android application activity
     */
    Activity activity;
    LayoutInflater layoutInflater;

    /**
     * A flag that, when set, keeps the progress dialog hidden
     */
    boolean hideProgress;
    /**
     * The callback to use on this task
     */
    CategoryCallback callback;
    Attachment response;
    /**
     * The list of response categories to return from this task
     */
    ArrayList<CardTransaction> categories;

    /**
     * Created only in onPreExecute when there is network and hideProgress is false; otherwise it
     * stays null.
     */
    ACProgressFlower progressDialog;

    String categoryId;

    /**
     * The default constructor
     *
     * @param activity      the current android application activity
     * @param hideProgress  when set, no progress dialog is shown
     * @param categoryCb the callback to call with the result
     */
    public CategoryLoadTask(Activity activity, RelativeLayout root, boolean hideProgress, String category, CategoryCallback categoryCb) {
        this.activity = activity;
        callback = categoryCb;
        this.hideProgress = hideProgress;
        this.categoryId = category;
        // The inflater is fetched here but never used by this task.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        running = true;
        finished = false;
        failed = false;
    }

    /**
     * Method to call when the current host activity should be destroyed
     */
    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        if (!failed) {
            try {
                String allCookies = "";
                // Each pass appends to allCookies, so every cookie plus ";" is sent.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    allCookies += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", allCookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                // categoryId is appended to the path as is, without encoding.
                response = AppUtils.requestUrl("https://online.bank.example/FR-New-IB/transactions/category/" + categoryId, headers, true);
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();
                    if (!isCancelled()) {
                        categories = CardTransaction.parseList(result);
                    }
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissal has its own try, so a null dialog or a detached activity does not stop the
        // callback below.
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            running = false;
            if (callback != null) {
                // On error the callback gets the status code as a string. Without a response, the
                // generic message is sent instead.
                if (categories != null)
                    callback.onSuccess(categories);
                else if (response != null)
                    callback.onError("" + response.getSize());
                else
                    callback.onError("An error has occured, try again later");
            } else
                callback.onError("An error has occured, try again later");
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
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.network_error));
                callback.onError("");
            } else {
                // The dialog is shown unless hideProgress is set.
                if (!hideProgress)
                    progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * An interface used to listen to asynchronous category loading events
     */
    public interface CategoryCallback {
        /**
         * Method to call when the async task has been performed successfully
         *
         * @param object any object passed to this callback
         */
        void onSuccess(Object object);

        /**
         * Method to call when the async task has returned an error
         *
         * @param object any object passed to this callback
         */
        void onError(Object object);
    }
}
