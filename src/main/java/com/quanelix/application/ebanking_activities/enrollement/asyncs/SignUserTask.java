/*
 * Posts the isToken flag and the stored username to the signUser endpoint in the background, and
 * delivers the SessionInfo built from an accepted reply. It shows no progress dialog. onPreExecute
 * only checks the network, calling onError("") and setting failed when offline. doInBackground
 * sends the shared cookies plus the session cookie as the only header and returns the body, ""
 * when skipped or out of range, or null after a caught exception. onPostExecute clears busy and
 * chooses onSuccess with the user, onError with the getSize() value, or a generic message when the
 * result is null.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SignUserTask extends AsyncTask<Void, Void, String> {

    public boolean busy = false;
    public boolean cancelled = false;
    Activity activity;
    LayoutInflater inflater;
    boolean quiet;
    Attachment response;
    SessionInfo user;
    SignUserCallback callback;
    boolean failed = false;
    String userId;
    /**
     * Sent as the form value "true" or "false".
     */
    boolean isToken;


    public SignUserTask(Activity activity,boolean isToken, boolean quiet, SignUserCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The username is read at construction, so later preference changes do not reach this
        // task.
        userId = UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey);
        this.quiet = quiet;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        busy = true;
        cancelled = false;
        failed = false;
        this.isToken=isToken;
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
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.no_internet));
                // After this call, doInBackground returns "" and response stays null, so
                // onPostExecute matches no branch and sends nothing further.
                callback.onError("");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            // With no callback here, the task returns "" and onPostExecute sends nothing, so the
            // caller receives no report for this case.
            failed = true;

        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String res="";
        if (!failed) {
            try {

                // Parallel lists in which index i of names pairs with index i of values; the loop
                // gives formString such as "isToken=true&userID=" followed by the id.
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();

                names.add("isToken");
                values.add(isToken+"");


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

                // These fields, not formString, are what postForm sends.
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
                        "https://online.bank.example/FR-New-IB/ARC/signUser");

                // Only a getSize() value from 200 to 399 sets user; for example 403 leaves it
                // null, and onPostExecute reports "403".
                if (response.getSize() >= 200 && response.getSize() < 400) {
                    res= response.getName();
                    // The empty SessionInfo stays in place if fromJson throws, so onPostExecute
                    // still calls onSuccess.
                    user = new SessionInfo();
                    if (!isCancelled())
                        user = SessionInfo.fromJson(res);

                }
            } catch (Exception e) {
                HttpUtils.logError(e);
                failed = true;
                // The null return is what lets onPostExecute tell a caught exception apart from
                // the offline path, which returns "".
                res = null;
            }
        }
        return res;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            busy = false;

            if (callback != null) {
                // The user is checked first, so a reply whose parse failed after user was set
                // still counts as success.
                if (user != null) {
                    callback.onSuccess(user);
                } else if (response != null) {
                    // If the request threw before a response was assigned, a generic error is sent.
                    callback.onError(response.getSize()+"");
                } else if (result == null) {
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
     * onSuccess receives a SessionInfo; onError receives a String.
     */
    public interface SignUserCallback {

        void onSuccess(Object success);

        void onError(Object error);
    }


}
