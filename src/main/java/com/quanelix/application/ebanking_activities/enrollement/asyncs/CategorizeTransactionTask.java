/*
 * Sends one subcategory assignment for a transaction to the server as a JSON POST on a background
 * thread, and reports the outcome through a callback. onPreExecute checks connectivity and, unless
 * quiet, shows a progress dialog. With no network it sets failed and calls onError at once, so
 * doInBackground skips the request. doInBackground sends a Cookie header built from the shared
 * HttpUtils cookie list and the login session cookie, plus an access-token Authorization header,
 * and returns the reply body or null. onPostExecute dismisses the dialog and sends a non-null body
 * to onSuccess and a null one to onError.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class CategorizeTransactionTask extends AsyncTask<Void, Void, String> {

    LayoutInflater inflater;
    public boolean running = false;
    public boolean active = false;
    Activity activity;
    CategorizeCallback callback;
    ACProgressFlower progressDialog;
    /**
     * Placed in the URL path between transactions/ and /categorize.
     */
    String categoryId;
    boolean quiet;
    /**
     * Set by onPreExecute when offline or on an exception, and by doInBackground on an exception;
     * once true, doInBackground sends nothing and returns null.
     */
    boolean failed = false;
    ApiResponse result;
    /**
     * Kept as a field so onPostExecute can report its getSize() value when the body is null.
     */
    Attachment response;
    /**
     * Sent as the subCategoryID field of the JSON body.
     */
    String subCategoryId;
    String label;


    /**
     * The layout argument is not kept; only the activity, callback, quiet flag and the two ids are
     * stored.
     */
    public CategorizeTransactionTask(Activity activity, CategorizeCallback callback, boolean quiet, RelativeLayout layout, String categoryId, String subCategoryId) {
        this.activity = activity;
        this.callback = callback;
        this.quiet = quiet;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    /**
     * While the activity is null, onPostExecute's isFinishing call throws, and the inner catch
     * logs it, so the dialog is left showing.
     */
    public void detach() {
        activity = null;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }


    /**
     * Runs instead of onPostExecute after cancellation, so it closes the dialog here and invokes
     * no callback.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!quiet) {
                    // Only this branch creates the dialog, so with quiet set progressDialog stays
                    // null.
                    progressDialog = ProgressHelper.showProgress(activity);
                }
            } else {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet));
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;

        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String res = "";
        if (!failed) {
            try {



                JSONObject obj = new JSONObject();
                obj.put("subCategoryID", subCategoryId);


                String cookies = "";

                /* Every stored cookie is kept before the session cookie is appended */
                for (int i = 0; i < HttpUtils.cookies.size(); i++)
                    cookies += HttpUtils.cookies.get(i) + ";";


                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());



                // For a categoryId of 42 the request path ends in transactions/42/categorize, with
                // a body such as {"subCategoryID":"7"}.
                response = AppUtils.requestJsonObject(obj, headers,
                        "https://online.bank.example/FR-New-IB/transactions/"+categoryId+"/categorize",
                        "POST");


                // A size from 200 to 399 returns the body unless cancelled; every other path
                // returns null.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    if (!isCancelled())
                        return res;
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                // When quiet, progressDialog is null and dismiss throws. The inner catch logs it
                // so the callback below still runs.
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            running = false;

            if (callback != null) {
                // doInBackground returns null for a failed request, so it reaches onError
                // instead of onSuccess.
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    // Offline, response was never assigned, so this line throws and the outer
                    // catch sends the generic message after the onError("") already made in
                    // onPreExecute.
                    callback.onError(response.getSize() + "");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            callback.onError("An error has occured, try again later");
        }

    }


    /**
     * onSuccess receives the body String. onError receives the getSize() value as text, an empty
     * string when offline, or the generic message.
     */
    public interface CategorizeCallback {

        void onSuccess(Object success);

        void onError(Object error);
    }

}
