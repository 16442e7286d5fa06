/*
 * Posts the stored username as the userID form field to the enroll endpoint in the background, and
 * turns an accepted reply into a SessionInfo delivered to the callback. The constructor reads the
 * username and sets busy. onPreExecute checks the network and shows a progress dialog unless
 * quiet. When offline it calls onError("") and sets errorReported so onPostExecute stays silent.
 * doInBackground sends the shared cookies plus the session cookie as the only header.
 * onPostExecute dismisses the dialog, clears busy, and picks onSuccess with the user, onError with
 * the getSize() value, or a generic message.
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
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class EnrollUserTask extends AsyncTask<Void, Void, String> {

    /**
     * True from construction until onPostExecute; no cancellation path clears it.
     */
    public boolean busy = false;
    public boolean cancelled = false;
    Activity activity;
    ACProgressFlower progressDialog;
    LayoutInflater inflater;
    boolean quiet;
    Attachment response;
    SessionInfo user;
    EnrollCallback callback;
    boolean failed = false;
    /**
     * Set only on the offline path, so a reply failure or a caught exception is still reported by
     * onPostExecute.
     */
    boolean errorReported = false;
    String userId;

    public EnrollUserTask(Activity activity, RelativeLayout layout, boolean quiet, EnrollCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Read once here, so a later change to the stored username does not affect a task already
        // built.
        userId = UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey);
        this.quiet = quiet;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        busy = true;
        cancelled = false;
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
                // Set before onError is called, so even if the callback throws, onPostExecute will
                // not report a second error.
                errorReported = true;
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            // No callback here; with response and user still null and errorReported false,
            // onPostExecute sends the generic message.
            failed = true;

        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String res = "";
        if (!failed) {
            try {

                // Names and values are parallel lists, so index i of one pairs with index i of the
                // other; with only the userID pair, formString becomes "userID=" followed by the
                // id.
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();

                names.add("userID");
                values.add(userId);


                String[] nameArray = new String[names.size()];
                String[] valueArray = new String[values.size()];

                names.toArray(nameArray);
                values.toArray(valueArray);

                String formString = "";

                for (int i = 0; i < nameArray.length; i++) {
                    if (i > 0)
                        formString += "&" + nameArray[i] + "=" + valueArray[i];
                    else
                        formString += nameArray[i] + "=" + valueArray[i];
                }

                // These fields, not formString, are what postForm receives.
                HashMap<String, String> fields = new HashMap<String, String>();
                for (int i = 0; i < nameArray.length; i++) {
                    fields.put(nameArray[i], valueArray[i]);
                }

                String cookies = "";

                /* All stored cookies are kept before the session cookie is appended */
                for (int i = 0; i < HttpUtils.cookies.size(); i++)
                    cookies += HttpUtils.cookies.get(i) + ";";


                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);


                response = AppUtils.postForm(fields, headers,
                        "https://online.bank.example/FR-New-IB/user/enroll");

                // Only a getSize() value from 200 to 399 yields a user; for example 401 leaves
                // user null, so onPostExecute reports "401".
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res = response.getName();
                    // An empty SessionInfo is assigned first. If fromJson throws, the catch leaves
                    // user as this empty object, and onPostExecute still calls onSuccess with it.
                    user = new SessionInfo();
                    if (!isCancelled())
                        user = SessionInfo.fromJson(res);

                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
            }
        }
        // onPostExecute decides from user, response and errorReported, not from this return value.
        return res;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            try {
                if (!activity.isFinishing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            busy = false;

            if (callback != null) {
                // Checks run in order user, response, errorReported. Offline, all three fail, so
                // nothing is sent beyond onPreExecute's onError("").
                if (user != null) {
                    callback.onSuccess(user);
                } else if (response != null) {
                    callback.onError(response.getSize() + "");
                } else if (!errorReported) {
                    callback.onError("An error has occured, try again later");
                }
            } else {
                callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }


    /**
     * onSuccess receives a SessionInfo. onError receives the getSize() value as text, an empty
     * string, or the generic message.
     */
    public interface EnrollCallback {

        void onSuccess(Object success);

        void onError(Object error);
    }


}
