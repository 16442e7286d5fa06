/*
 * Loads the signed-in user's KYC answers over HTTP with session cookies and an access token, and
 * turns them into an EventSet whose title is the civil status and whose items are one Notice per
 * matching child answer. onPreExecute may flag a failure for a missing network and report it at
 * once. doInBackground then skips the request. onPostExecute dismisses the caller's progress
 * dialog and passes the result or an error code to KycCallback. The hasFailed flag is a plain
 * field written on the UI thread and read on the background thread.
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
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.EventSet;
import com.quanelix.application.beans.Notice;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KycTask extends AsyncTask<Void, Void, EventSet> {

    boolean silent;
    ACProgressFlower progressDialog;
    Activity activity;
    LayoutInflater inflater;
    EventSet result;
    KycCallback callback;
    /**
     * Public so the caller can tell a load is running; it is true from construction until
     * onPostExecute.
     */
    public boolean isLoading = false;
    public boolean isDone = false;
    boolean hasFailed = false;
    /**
     * Parsed from the "Number of children" answer; if that answer is absent it stays 0 and no
     * children list is built.
     */
    int childrenCount = 0;


    Attachment response;

    /**
     * The progress dialog is created by the caller; this task only dismisses it in onPostExecute.
     */
    public KycTask(Activity activity, RelativeLayout secondsContainer, boolean silent, ACProgressFlower progressDialog, KycCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;
        this.progressDialog = progressDialog;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isLoading = true;
        isDone = false;
        hasFailed = false;
        result = new EventSet();
    }

    @Override
    protected EventSet doInBackground(Void... voids) {
        // Items start as an empty list, so a reply without personal data or children still yields
        // a non-null list.
        result.setItems(new ArrayList<Notice>());
        if (!hasFailed) {
            try {

                String cookies = "";
                // Stored cookies are joined with a trailing semicolon each, e.g. "a=1;b=2;", and
                // the session cookie is appended after the last one.
                for (int i = 0; i < HttpUtils.cookies.size(); i++)
                    cookies += HttpUtils.cookies.get(i) + ";";
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
                response = AppUtils.requestUrl("https://e-banking.bank.example/FR-New-IB/user/KYC", headers, true);
                // getSize is treated as the HTTP status and getName as the body; only statuses 200
                // to 399 are parsed, and other statuses return the empty result rather than null,
                // so no error callback follows.
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    // A cancelled task returns the result before any answer is parsed.
                    if (isCancelled()) return result;
                    JSONObject contentObject = new JSONObject(response.getName());
                    if (contentObject.has("personal")) {
                        JSONArray personalArray = contentObject.getJSONArray("personal");
                        for (int i = 0; i < personalArray.length(); i++) {
                            JSONObject queryObject = personalArray.getJSONObject(i);
                            // Both questions are matched in one pass, so their order in the array
                            // doesn't matter; a repeated question overwrites the earlier answer.
                            if (queryObject.has("question") && queryObject.getString("question") != null && queryObject.getString("question").equals("Civil Status"))
                                result.setTitle(queryObject.getString("answer"));
                            // getInt throws on a non-numeric answer, which sends the task to the
                            // catch below and so to onError.
                            if (queryObject.has("question") && queryObject.getString("question") != null && queryObject.getString("question").equals("Number of children"))
                                childrenCount = queryObject.getInt("answer");
                        }
                        if (childrenCount != 0 && childrenCount > 0) {
                            ArrayList<Notice> children = new ArrayList<>();
                            // Child n is the answer whose question ends in " of child n" ("Age of
                            // child n", or "Name of child n" as the enrolment sends it), wherever
                            // it stands in the personal array; a child with no answer is left out.
                            for (int i = 0; i < childrenCount; i++) {
                                for (int j = 0; j < personalArray.length(); j++) {
                                    JSONObject queryObject = personalArray.getJSONObject(j);
                                    // Every matching question adds its own Notice, so a child with
                                    // both an age and a name answer gives two items; items are
                                    // ordered by child number, then by position in the array.
                                    if (queryObject.has("question") && queryObject.getString("question") != null && queryObject.getString("question").endsWith(" of child " + (i + 1))) {
                                        Notice child = new Notice();
                                        child.setTitle(queryObject.getString("answer"));
                                        children.add(child);
                                    }
                                }
                            }
                            result.setItems(children);
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors mark the task as failed and return null, so onPostExecute reports an
                // error.
                hasFailed = true;
                return null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(EventSet result) {
        super.onPostExecute(result);
        try {
            // Any exception from dismissing is logged here so it does not stop the callback below.
            if (!activity.isFinishing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        try {
            // Cleared before the callback so the caller sees the load as finished when onSuccess
            // or onError runs.
            isLoading = false;
            if (callback != null) {
                // result is null when the request or parsing failed; a failure flagged in
                // onPreExecute has already been reported there.
                if (result != null && !hasFailed)
                    callback.onSuccess(result);
                else if (result == null)
                    callback.onError(response != null ? "" + response.getSize() : "");
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // When the network is missing, hasFailed makes doInBackground skip the request and
            // return the empty result.
            if (!AppUtils.isNetworkAvailable(activity)) {
                hasFailed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet_connection));
                // onError is called right away with an empty string; onPostExecute then calls no
                // further callback.
                callback.onError("");
            }
        } catch (final Exception ex) {
            HttpUtils.logError(ex);
            // A failure in the check also sets hasFailed, but no onError is sent here;
            // onPostExecute then gets a non-null result with hasFailed set and calls neither
            // callback.
            hasFailed = true;
        }
    }

    /**
     * onSuccess gets the EventSet, and onError gets the status code as a string, or an empty
     * string when there was no response.
     */
    public interface KycCallback {
        void onSuccess(EventSet object);

        void onError(Object object);
    }
}
