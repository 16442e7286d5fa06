package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.SpendingStatistics;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads spending statistics for a date range and one category, or all of them, and hands the
 * parsed list or an error to the callback on the UI thread.
 */
public class StatisticsLoadTask extends AsyncTask<Void, Void, String> {
    /**
     * A flag indicating if this task is currently running
     */
    public boolean running = false;

    public boolean completed = false;

    /**
     * A flag indicating whether an error occured during this task
     */
    boolean failed = false;

    /**
     * The current android application activity
     */
    Activity activity;
    LayoutInflater layoutInflater;

    boolean showProgress;
    /**
     * The callback to use on this task
     */
    StatisticsCallback callback;
    /**
     * The list of response statistics to return from this task
     */
    ArrayList<SpendingStatistics> statistics;
    Attachment response;
    String category;
    String startDate;
    String endDate;

    /**
     * The default constructor
     *
     * @param activity        the current android application activity
     * @param statisticsCb the callback to call with the result
     */
    public StatisticsLoadTask(Activity activity, String category, String startDate, String endDate, RelativeLayout root, boolean showProgress, StatisticsCallback statisticsCb) {
        this.activity = activity;
        callback = statisticsCb;
        this.showProgress = showProgress;
        this.category = category;
        this.startDate = startDate;
        this.endDate = endDate;
        // A one-digit month is zero-padded, so "2024-3" becomes "2024-03". The date must contain a
        // "-", or indexing [1] throws.
        String fmStartDate = startDate.split("-")[1];
        String fmEndDate = this.endDate.split("-")[1];
        if(fmStartDate.length() == 1)
        {
            this.startDate = this.startDate.split("-")[0] + "-0"+this.startDate.split("-")[1];
        }
        if(fmEndDate.length() == 1)
        {
            this.endDate = this.endDate.split("-")[0] + "-0"+this.endDate.split("-")[1];
        }
        // The inflater is fetched here but never used by this task.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The flags are set when the task is built, not when it runs, so running is true even
        // before execute().
        running = true;
        completed = false;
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
        // failed may already be set by onPreExecute when there is no network; the request is then
        // skipped and result stays empty.
        if (!failed) {
            try {
                String allCookies = "";
                // Each pass appends a cookie plus ";" to allCookies, so every stored cookie goes
                // into the header.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    allCookies += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", allCookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                // The literal "All Categories" sends no category parameter. Any other value is
                // appended to the query as is, without encoding.
                if(category.equals("All Categories"))
                {
                    response = AppUtils.requestUrl("https://online.bank.example/FR-New-IB/transactions/statistics?startDate="+startDate+"&endDate="+endDate, headers, true);

                }
                else
                {
                    response = AppUtils.requestUrl("https://online.bank.example/FR-New-IB/transactions/statistics?startDate="+startDate+"&endDate="+endDate+"&category="+category, headers, true);

                }

                // Only a status code from 200 to 399 is parsed; any other status leaves statistics
                // null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();
                    // A cancelled task skips parsing, so statistics stays null.
                    if (!isCancelled()) {
                        statistics = SpendingStatistics.parseList(result);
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
        // onError gets the status code as a string, such as "401", which the screens compare
        // against.
        try {
            running = false;
            if (callback != null) {
                // On a network failure response stays null, so response.getSize() throws; the
                // catch then reports the generic message.
                if (statistics != null)
                    callback.onSuccess(statistics);
                else
                    callback.onError("" + response.getSize());
            } else
                callback.onError("An error has occured, try again later");
        } catch (Exception e) {
            HttpUtils.logError(e);
            callback.onError("An error has occured, try again later");
        }
    }

    /**
     * Re-binds the task to a new activity, for example after the old one was detached.
     */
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
            // With no network, failed is set so doInBackground skips the request, and the callback
            // gets onError with an empty string.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                com.quanelix.application.utils.AppUtils.showToast(activity, activity.getString(R.string.network_error));
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * An interface used to listen to asynchronous statistics loading events
     */
    public interface StatisticsCallback {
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
