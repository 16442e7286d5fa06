/*
 * Loads one portfolio's holdings and filter summary off the main thread and passes them to a
 * DetailsCallback. onPreExecute checks connectivity on the main thread, and if it sets failed,
 * doInBackground skips the request. Otherwise doInBackground builds Cookie and Authorization
 * headers, fetches the portfolio by id, and parses the body into items and summary. onPostExecute
 * then delivers items through onDetailsLoaded, or the response's getSize value through onError.
 * The fields written in the background are read only after doInBackground returns, because
 * AsyncTask runs onPostExecute afterwards on the main thread.
 */
package com.quanelix.application.ebanking_asyncs.portfolio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.FilterCriteria;
import com.quanelix.application.beans.Holding;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class PortfolioDetailsTask extends AsyncTask<Void, Void, String> {

    /**
     * loading stays true from construction until onPostExecute clears it, and it is not cleared on
     * cancellation, because AsyncTask then calls onCancelled instead.
     */
    public boolean loading = false, paused = false;
    Activity activity;

    boolean refresh;

    DetailsCallback callback;
    LayoutInflater inflater;
    /**
     * Set by onPreExecute when offline or when its check throws, and by doInBackground when the
     * request or parsing throws; if it is set before doInBackground runs, no request is sent.
     */
    boolean failed = false;

    String portfolioId;

    ArrayList<Holding> items;
    FilterCriteria summary;
    Attachment response;

    public PortfolioDetailsTask(Activity activity, String portfolioId, boolean refresh, DetailsCallback callback) {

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
     * doInBackground passes whatever Activity is held at that moment to
     * UserPreferences.getInstance, so attachActivity should supply a new one before the task runs
     * on.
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
                // Joins every stored cookie with a trailing semicolon, e.g. ["a=1", "b=2"] gives
                // "a=1;b=2;", and the session cookie is appended after that; a failure here is
                // only logged and the request still goes out with what was joined.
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

                    // Stored in a field so onPostExecute can report its getSize value when no
                    // holdings were parsed.
                    response = AppUtils.requestUrl("https://ebanking.example/FR-New-IB/portfolio/" + portfolioId, h,  true);

                    AppUtils.logEvent("GetPortfolioAsync>>>>", response.getName());
                    // Only a getSize value from 200 to 399 leads to parsing, e.g. 204 is parsed
                    // while 401 leaves items null so onPostExecute reports "401".
                    if (response.getSize() >= 200 && response.getSize() < 400) {


                        resp = response.getName();

                        // A cancelled task skips parsing, and AsyncTask then calls onCancelled
                        // rather than onPostExecute, so the callback hears nothing.
                        if (!isCancelled()) {
                            items = Holding.parseHoldings(resp);
                            // A summary parse failure is only logged: summary stays null while the
                            // holdings already parsed are still delivered.
                            try {
                                summary = FilterCriteria.parseFilter(resp);
                            } catch (Exception ex) {
                                HttpUtils.logError(ex);
                            }

                        }

                    }

                    return resp;
                } catch (Exception e) {

                    HttpUtils.logError(e);
                    // If the request or parseHoldings throws, items stays null and onPostExecute
                    // takes the error branch.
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

                // Success depends only on items being non-null, so summary may be null in
                // onDetailsLoaded.
                if (items != null) {

                    callback.onDetailsLoaded(items, summary);

                } else {

                    // Sends the getSize value as text, e.g. 404 becomes "404"; if no response was
                    // stored, this throws and the catch below sends the generic message instead.
                    callback.onError("" + response.getSize() );

                }
            } else {

                // Only reached with a null callback, so this call throws into the catch, which
                // only logs it.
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

            // When offline it shows a toast and reports an empty message, and failed makes
            // doInBackground return "" without a request.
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
     * Both methods take Object: onDetailsLoaded receives the ArrayList of Holding and the
     * FilterCriteria, which may be null, and onError receives a String that is a getSize value,
     * empty, or the generic message.
     */
    public interface DetailsCallback {
        void onDetailsLoaded(Object holdings, Object filter);

        void onError(Object message);
    }

}
