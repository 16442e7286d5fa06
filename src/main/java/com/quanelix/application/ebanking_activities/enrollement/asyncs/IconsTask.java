/*
 * Retrieves the icon resources list in the background and returns it as the AsyncTask result,
 * which onPostExecute forwards to a Callback. onPreExecute checks connectivity and shows a
 * progress dialog unless silent. doInBackground requests the icons URL with cookie and token
 * headers and, on a 200–399 status, parses the body with Resource.parseResources. onPostExecute
 * calls onSuccess with a non-null list and otherwise onError with the status code; each failure
 * path inside it falls back to a generic error when a callback exists.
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
import com.quanelix.application.beans.Resource;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The result type is the parsed list itself, so onPostExecute receives the icons directly instead
 * of a response string.
 */
public class IconsTask extends AsyncTask<Void, Void, ArrayList<Resource>> {
    Activity activity;
    LayoutInflater inflater;
    Callback callback;
    Attachment response;
    boolean silent;
    ACProgressFlower progressDialog;
    ArrayList<Resource> icons;
    public boolean running = false;
    public boolean finished = false;
    boolean failed = false;
    String title;

    /**
     * The constructor leaves running at false, and loadingLayout is accepted but not stored.
     */
    public IconsTask(Activity activity, Callback callback, RelativeLayout loadingLayout, boolean silent) {
        this.activity = activity;
        this.callback = callback;
        this.silent = silent;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }


    @Override
    protected ArrayList<Resource> doInBackground(Void[] params) {
        if (!failed) {
            try {
                JSONObject json = new JSONObject();
                String cookies = "";
                // every stored cookie is kept
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookies += HttpUtils.cookies.get(i) + ";";

                }
                HashMap<String, String> headers = new HashMap<>();
                // The header is each stored cookie followed by a semicolon, then the session
                // cookie, e.g. a=1;b=2;s=3.
                headers.put("Cookie", cookies + EbankingLoginChooser.sessionCookie);
                headers.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
                String url = "https://online.example/FR-New-IB/MCC/icons";
                response = AppUtils.requestUrl(url, headers, true);
                if (!(response.getSize() >= 200 && response.getSize() < 400)) {
                    // icons has not been assigned yet here, so a non-success status returns null
                    // and leads to onError with that status.
                    return icons;
                }
                String res = response.getName();

                    // If parseResources throws, the catch leaves this empty list in place, so
                    // onPostExecute reports success with no icons instead of an error.
                    icons = new ArrayList<>();
                if (!isCancelled()) {
                    icons = Resource.parseResources(res);
                }

            } catch (Exception e) {
                // failed is set here, but the method still returns whatever icons holds.
                HttpUtils.logError(e);
                failed = true;
            }
        }
        return icons;
    }

    @Override
    protected void onPostExecute(ArrayList<Resource> jsonString) {
        super.onPostExecute(jsonString);
        try {
            try {
                // The dismiss has its own try so that silent mode, which creates no dialog, still
                // reaches the callback.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {
                running = false;

                if (callback != null) {
                    if (jsonString != null) {
                        callback.onSuccess(jsonString);
                    } else {
                        // When no request was made (no network), response is null and this throws;
                        // the catch below then reports the generic message.
                        callback.onError("" + response.getSize());
                    }
                } else {
                    callback.onError("An error has occured, try again later");
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
                // The callback is only called here when one was set.
                if (callback != null)
                    callback.onError("An error has occured, try again later");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            if (callback != null)
                callback.onError("An error has occured, try again later");
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // With no network, onError("") is called here and failed stops doInBackground;
            // onPostExecute later adds the generic error through its catch.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;
                AppUtils.showToast(activity, activity.getString(R.string.network_not_connected));
                callback.onError("");
            } else {
                if (silent)
                    return;
                // Not reached in silent mode, so progressDialog stays null.
                progressDialog = ProgressHelper.showProgress(activity);

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
            failed = true;
        }
    }

    /**
     * onSuccess receives the ArrayList of Resource; onError receives a String.
     */
    public interface Callback {
        public void onSuccess(Object obj);

        public void onError(Object obj);
    }

}
