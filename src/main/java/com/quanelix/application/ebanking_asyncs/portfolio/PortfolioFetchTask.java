/*
 * Fetches one portfolio by id and parses the body into a PortfolioBean for a FetchCallback. It
 * uses the same endpoint as PortfolioDetailsTask but keeps the whole portfolio instead of
 * holdings. onPreExecute checks connectivity and sets failed to skip the request. doInBackground
 * sends the shared cookies, the session cookie and the access token, and parses the body when the
 * response falls in the 200 to 399 range. onPostExecute then reports the parsed portfolio or the
 * getSize value.
 */
package com.quanelix.application.ebanking_asyncs.portfolio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.PortfolioBean;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

public class PortfolioFetchTask extends AsyncTask<Void, Void, String> {

    public boolean loading = false, paused = false;
    Activity activity;

    boolean refresh;

    FetchCallback callback;
    LayoutInflater inflater;
    /**
     * Set when onPreExecute finds no network or throws, which makes doInBackground return "", and
     * set again when the request or parsing throws.
     */
    boolean failed = false;

    String portfolioId;

    PortfolioBean portfolio;
    Attachment response;

    public PortfolioFetchTask(Activity activity, String portfolioId, boolean refresh, FetchCallback callback) {

        this.activity = activity;
        this.callback = callback;
        this.refresh = refresh;
        this.portfolioId = portfolioId;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loading = true;
        paused = false;
        failed = false;

    }

    /**
     * doInBackground passes the Activity held at that moment to UserPreferences.getInstance, so
     * attachActivity should supply one again before the task runs on.
     */
    public void detachActivity() {
        activity = null;
    }


    @Override
    protected String doInBackground(Void... voids) {
        if (!failed) {

            String resp = "";
            String cookie_str = "";

            try {
                // Joins each cookie with a trailing semicolon, e.g. ["a=1", "b=2"] gives
                // "a=1;b=2;", then the session cookie follows; errors here are only logged.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie_str += HttpUtils.cookies.get(i) + ";";
                }
            } catch ( Exception ex) {
                HttpUtils.logError(ex);
            }

                try {

                    HashMap<String, String> h = new HashMap<>();
                    try {
                        h.put("Cookie", cookie_str  + EbankingLoginChooser.sessionCookie);

                    } catch (Exception ex) {
                        HttpUtils.logError(ex);
                    }

                    h.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

                    response = AppUtils.requestUrl("https://ebanking.example/FR-New-IB/portfolio/" + portfolioId, h,  true);

                    AppUtils.logEvent("GetPortfolioAsync>>>>", response.getName());
                    // Only getSize values from 200 to 399 are parsed, e.g. 302 is parsed but 403
                    // leaves portfolio null and is reported as "403".
                    if (response.getSize() >= 200 && response.getSize() < 400) {


                        resp = response.getName();

                        // A cancelled task skips parsing, and AsyncTask calls onCancelled instead
                        // of onPostExecute, so no callback runs.
                        if (!isCancelled()) {
                            // If parsePortfolio throws, the outer catch sets failed and portfolio
                            // stays null.
                            portfolio = PortfolioBean.parsePortfolio(resp);

                        }

                    }

                    return resp;
                } catch (Exception e) {

                    HttpUtils.logError(e);
                    failed = true;
                    return resp;
                }

            } else
                return "";


    }

    @Override
    protected void onPostExecute(String stringList) {
        super.onPostExecute(stringList);



        try {

            loading = false;

            if (callback != null) {

                // Success depends only on a portfolio having been parsed.
                if (portfolio != null) {

                    callback.onSuccess(portfolio);

                } else {

                    // Sends the getSize value as text; if no response was stored, this throws and
                    // the catch sends the generic message instead.
                    callback.onError("" + response.getSize() );

                }
            } else {

                // Reached only when callback is null, so this throws and the catch runs, where it
                // is only logged.
                callback.onError("An error has occured, try again later");

            }
        } catch (Exception ex) {

            HttpUtils.logError(ex);
            if (callback != null) callback.onError("An error has occured, try again later");
        }
    }

    public void attachActivity(Activity activity) {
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

            // When offline it shows a toast and reports an empty message, and the request is
            // skipped.
            if (!AppUtils.isNetworkAvailable(activity)) {
                failed = true;

                AppUtils.showToast(activity, activity.getString(R.string.You_dont_seem_to_be_connected_verify_your_connectivity));
                callback.onError("");


            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
            failed = true;
        }

    }


    /**
     * onSuccess receives the PortfolioBean, and onError receives a String that is a getSize value,
     * empty, or the generic message.
     */
    public interface FetchCallback {
        void onSuccess(Object response);

        void onError(Object message);
    }

}
