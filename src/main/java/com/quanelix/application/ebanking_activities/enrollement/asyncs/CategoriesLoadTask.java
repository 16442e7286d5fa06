/*
 * Fetches the category option list from the bank portal on a background thread and delivers it to
 * a CategoriesCallback on the UI thread. onPreExecute checks connectivity first; when offline it
 * reports an error itself and sets failed, which makes doInBackground skip the request.
 * doInBackground builds Cookie and Authorization headers from the shared HttpUtils cookies, the
 * static session cookie and the stored access token, and parses the body only for statuses 200 to
 * 399. onPostExecute then picks the callback from the fields the background step left behind.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesLoadTask extends AsyncTask<Void, Void, String> {
    /**
     * True from construction until onPostExecute runs, so a holder can poll whether the task is
     * still in flight.
     */
    public boolean running = false;
    public boolean completed = false;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Set by onPreExecute when offline or on an exception, and by doInBackground when the request
     * throws; set before the background step, it stops the request from being sent.
     */
    boolean failed = false;
    ArrayList<CategoryOption> categories;
    boolean silent;
    CategoriesCallback listener;
    /**
     * Kept after the request so onPostExecute can report its status when no list was parsed; it
     * stays null if the request was never made or threw before returning.
     */
    Attachment response;

    public CategoriesLoadTask(Activity activity, boolean silent, CategoriesCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.silent = silent;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        running = true;
        completed = false;
        failed = false;
    }

    /**
     * Drops the activity reference; attach supplies a replacement.
     */
    public void detach() {
        this.activity = null;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String cookies = "";
        String result = "";
        if (!failed)
            try {
                // Joins each stored cookie with a trailing semicolon, so cookies a and b give
                // "a;b;", and the session cookie appended below ends the header.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookies += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestUrl("https://bank-portal.example/FR-New-IB/MCC/categories", headers, true);
                // Only statuses 200 to 399 are parsed; any other status leaves result empty and
                // categories null, so onPostExecute reports the status code.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();

                    // A cancelled task returns the raw body unparsed, leaving categories null.
                    if (isCancelled()) return result;
                    categories = CategoryOption.parseOptionList(result);
                    return result;
                }
                return result;

            } catch (Exception e) {
                HttpUtils.logError(e);
                // A null result is how onPostExecute recognises the exception path when no
                // response was kept.
                failed = true;
                result = null;
            }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            running = false;
            if (listener != null) {
                if (categories != null) {
                    listener.onSuccess(categories);
                } else {
                    // A response without a parsed list is reported by its status code as a string,
                    // for example "500".
                    if (response != null) {
                        listener.onError("" + response.getSize());
                    } else if (result == null) {
                        listener.onError("An error has occured, try again later");
                    }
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
            // When offline it shows a toast, reports an empty error and sets failed so
            // doInBackground sends no request.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet_status));
                listener.onError("");
                return;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * Both methods take Object: onSuccess receives the parsed ArrayList of CategoryOption, onError
     * a status code string, a message or an empty string.
     */
    public interface CategoriesCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
