/*
 * Fetches the category list from the server in the background and hands the parsed
 * ArrayList<Category> to a callback. onPreExecute checks the network and shows a dialog unless
 * quiet. When offline it calls onError("") and sets errorSent, which keeps onPostExecute from
 * reporting again. doInBackground sends cookie and access-token headers through requestUrl. When
 * getSize() is from 200 to 399, it parses the body with Category.parseCategoryList; otherwise it
 * returns null. onPostExecute dismisses the dialog, clears loading, and calls onSuccess with the
 * list or onError with the getSize() value or an empty string.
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
import com.quanelix.application.beans.Category;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadListTask extends AsyncTask<Void, Void, ArrayList<Category>> {

    LayoutInflater inflater;
    /**
     * Set true in the constructor and cleared in onPostExecute; busy is only ever set false.
     */
    public boolean loading = false;
    public boolean busy = false;
    Activity activity;
    ACProgressFlower progressDialog;
    boolean quiet;
    Attachment response;
    ListCallback callback;
    boolean failed = false;
    /**
     * Set after onError is called, so if that callback throws, the catch below leaves it false and
     * onPostExecute reports a second time.
     */
    boolean errorSent = false;


    public LoadListTask(Activity activity, RelativeLayout layout, boolean quiet, ListCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.quiet = quiet;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        loading = true;
        busy = false;
        failed = false;
    }

    public void detach() {
        activity = null;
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
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!quiet) {
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet));
                callback.onError("");
                errorSent = true;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;

        }
    }

    @Override
    protected ArrayList<Category> doInBackground(Void... params) {
        // Stays null for an offline start, a caught exception, a reply outside 200–399, or a
        // cancellation, and each of these reaches the error branch.
        ArrayList<Category> result = null;
        if (!failed) {
            try {

                String cookies = "";

                /* All stored cookies are kept before the session cookie is appended */
                for (int i = 0; i < HttpUtils.cookies.size(); i++)
                    cookies += HttpUtils.cookies.get(i) + ";";

                HashMap<String, String> headers = new HashMap<>();
                // The header is each stored cookie plus ";" followed by the session cookie;
                // with no stored cookies it is the session cookie alone.
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestUrl("https://online.bank.example/FR-New-IB/MCC",
                        headers, true);

                // For example, a getSize() of 200 parses the body, while 500 leaves result null
                // and produces onError("500").
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    String res = response.getName();
                    if (!isCancelled())
                        result = Category.parseCategoryList(res);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return result;
    }


    @Override
    protected void onPostExecute(ArrayList<Category> result) {
        super.onPostExecute(result);
        try {
            try {
                // With quiet set there is no dialog; dismiss throws on null and is logged, so the
                // callback branch still runs.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            loading = false;

            if (callback != null) {
                // Any non-null list goes to onSuccess, whatever its size.
                if (result != null) {
                    callback.onSuccess(result);
                } else if (!errorSent) {
                    // Reached when the request failed or was skipped; if no response was ever
                    // assigned the error is reported with an empty string.
                    callback.onError(response != null ? response.getSize()+"" : "");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }


    /**
     * onSuccess receives the ArrayList<Category>; onError receives a String.
     */
    public interface ListCallback {

        void onSuccess(Object success);

        void onError(Object error);
    }


}
