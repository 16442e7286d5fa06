/*
 * Loads the subcategories of one category in the background and reports them to a
 * SubcategoriesCallback. The category id from the constructor becomes a path segment of the
 * request. onPreExecute checks the network and shows progress unless silent; doInBackground sends
 * the authorised request and parses DefaultCategory objects for statuses 200 to 399. onPostExecute
 * dismisses progress and calls onSuccess with the list, or onError with a status code or a generic
 * message. The requested flag, not a null result, tells onPostExecute that a request was
 * attempted.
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
import com.quanelix.application.beans.DefaultCategory;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SubcategoriesLoadTask extends AsyncTask<Void, Void, String> {
    public boolean running = false;
    public boolean completed = false;
    Activity activity;
    LayoutInflater inflater;
    ACProgressFlower progress;
    boolean failed = false;
    ArrayList<DefaultCategory> subcategories;
    boolean silent;
    SubcategoriesCallback listener;
    Attachment response;
    /**
     * Inserted unchanged into the request path.
     */
    String categoryId;
    /**
     * Set when the background request starts, so onPostExecute can tell a request that threw from
     * one that onPreExecute skipped.
     */
    boolean requested = false;

    public SubcategoriesLoadTask(Activity activity, RelativeLayout view, String categoryId, boolean silent, SubcategoriesCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.silent = silent;
        this.categoryId = categoryId;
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
                // Set before anything can throw, so even a failure while building headers counts
                // as an attempted request.
                requested = true;
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cooks += HttpUtils.cookies.get(i) + ";";
                }
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cooks + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                // A categoryId of "12" requests the path ending "/category/12/subcategory".
                response = AppUtils.requestUrl("https://bank-portal.example/FR-New-IB/MCC/category/" + categoryId + "/subcategory", headers, true);
                // Statuses outside 200 to 399 leave subcategories null and are reported by code.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    result = response.getName();

                    if (isCancelled()) return result;
                    subcategories = DefaultCategory.parseDefaultList(result);
                    return result;
                }
                return result;

            } catch (Exception e) {
                HttpUtils.logError(e);
                // The catch keeps result as it was; onPostExecute relies on requested and response
                // instead.
                failed = true;
            }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // When silent or offline, progress is null and the dismiss attempt ends in the
                // catch, which logs it and lets reporting continue.
                if (!activity.isFinishing())
                    progress.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            running = false;
            if (listener != null) {
                // A parsed list wins; otherwise a kept response is reported by its status code,
                // for example "404".
                if (subcategories != null) {
                    listener.onSuccess(subcategories);
                } else if (response != null) {
                    listener.onError("" + response.getSize());
                } else if (requested) {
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
            // When offline it shows a toast, reports an empty error and sets failed so requested
            // stays false.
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
     * onSuccess receives the ArrayList of DefaultCategory; onError receives a status code string,
     * a message or an empty string.
     */
    public interface SubcategoriesCallback {
        void onSuccess(Object result);

        void onError(Object error);
    }
}
