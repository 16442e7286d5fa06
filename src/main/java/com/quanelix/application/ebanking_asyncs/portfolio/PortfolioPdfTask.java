/*
 * Downloads a portfolio export, addressed by a single export id, as base64 PDF text for a
 * PdfCallback. onPreExecute checks connectivity and sets failed so that doInBackground skips the
 * request. Otherwise doInBackground builds Cookie and Authorization headers from the shared cookie
 * list, the session cookie and the stored token, fetches the export, and strips the data-URI
 * prefix into pdfBase64. onPostExecute then delivers pdfBase64 through onSuccess or the getSize
 * value through onError. It differs from PortfolioDocumentTask only in leaving the sub-id out of
 * the path.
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

public class PortfolioPdfTask extends AsyncTask<Void, Void, String> {

    public boolean loading = false, paused = false;
    Activity activity;

    boolean refresh;

    PdfCallback callback;
    LayoutInflater inflater;
    boolean failed = false;
    String exportId;
    /**
     * Stays null unless a response in the 200 to 399 range arrived and the task was not cancelled,
     * and onPostExecute checks it alone to choose success.
     */
    String pdfBase64;

    PortfolioBean portfolio;
    Attachment response;

    public PortfolioPdfTask(Activity activity, PortfolioBean portfolio, String exportId, boolean refresh, PdfCallback callback) {

        this.activity = activity;
        this.callback = callback;
        this.refresh = refresh;
        this.portfolio = portfolio;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loading = true;
        paused = false;
        failed = false;
        this.exportId = exportId;
    }

    /**
     * doInBackground passes the Activity held at that moment to UserPreferences.getInstance, so
     * attachActivity should restore one before the task runs on.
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
                // Joins every cookie with a trailing semicolon, e.g. ["a=1", "b=2"] gives
                // "a=1;b=2;", and the session cookie is appended after it; a failure is only
                // logged.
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

                    // The path is the portfolio id, then export and exportId, e.g. P1 and E give
                    // .../portfolio/P1/export/E; a null portfolio throws into the outer catch,
                    // which sets failed.
                    response = AppUtils.requestUrl("https://ebanking.example/FR-New-IB/portfolio/" + portfolio.getPortfolioId() + "/export/" + exportId, h,  true);

                    AppUtils.logEvent("GetPortfolioAsync>>>>", response.getName());
                    // getSize values outside 200 to 399 leave pdfBase64 null, so onPostExecute
                    // reports the value, e.g. "404".
                    if (response.getSize() >= 200 && response.getSize() < 400) {


                        resp = response.getName();

                        if (!isCancelled()) {

                          // Every occurrence of the prefix is removed, e.g.
                          // "data:application/pdf;base64,ABC" becomes "ABC"; a body without the
                          // prefix is kept as is, and an empty body counts as success.
                          pdfBase64 = resp.replace("data:application/pdf;base64,", "");

                        }

                    }

                    return resp;
                } catch (Exception e) {

                    HttpUtils.logError(e);
                    // pdfBase64 stays null here, so onPostExecute takes the error branch.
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

                // Not reached after cancellation, because AsyncTask calls onCancelled in its
                // place.
                if (pdfBase64 != null) {

                    callback.onSuccess(pdfBase64);

                } else {

                    // Sends the getSize value as text; if no response was stored, this throws and
                    // the catch sends the generic message instead.
                    callback.onError("" + response.getSize() );

                }
            } else {

                // Only reached when callback is null, so this throws and the catch only logs
                // it.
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

            // When offline it shows a toast and reports an empty message, and failed stops the
            // request.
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
     * onSuccess receives the base64 String, and onError receives a String that is a getSize value,
     * empty, or the generic message.
     */
    public interface PdfCallback {
        void onSuccess(Object pdf);

        void onError(Object message);
    }

}
