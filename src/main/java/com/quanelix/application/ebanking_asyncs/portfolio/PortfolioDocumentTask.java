/*
 * Downloads one export of a portfolio, addressed by export id and sub-id, as base64 PDF text and
 * passes it to a DocumentCallback. onPreExecute checks connectivity, and if it sets failed, the
 * request is skipped. doInBackground builds Cookie and Authorization headers from the shared
 * cookie list, the session cookie and the stored access token. It requests the export and strips
 * the data-URI prefix into pdfBase64. onPostExecute, which runs afterwards on the main thread,
 * delivers pdfBase64 through onSuccess or the response's getSize value through onError.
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

public class PortfolioDocumentTask extends AsyncTask<Void, Void, String> {

    public boolean loading = false, paused = false;
    Activity activity;

    boolean enabled;

    DocumentCallback callback;
    LayoutInflater inflater;
    boolean failed = false;
    /**
     * pdfBase64 is set only after a response in the 200 to 399 range on a task that was not
     * cancelled, and it alone decides success in onPostExecute.
     */
    String exportId, exportSubId, pdfBase64;

    PortfolioBean portfolio;
    Attachment response;

    public PortfolioDocumentTask(Activity activity, PortfolioBean portfolio, String exportId, String exportSubId, boolean enabled, DocumentCallback callback) {

        this.activity = activity;
        this.callback = callback;
        this.enabled = enabled;
        this.exportSubId = exportSubId;
        this.exportId = exportId;
        this.portfolio = portfolio;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loading = true;
        paused = false;
        failed = false;

    }

    /**
     * doInBackground reads the Activity held at that moment for UserPreferences.getInstance, so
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

            // Joins every stored cookie with a trailing semicolon, e.g. ["a=1", "b=2"] gives
            // "a=1;b=2;", before the session cookie is appended; a failure is only logged.
            try {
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

                    // The path is built from the portfolio id, then export, exportId and
                    // exportSubId, e.g. P1, E and S give .../portfolio/P1/export/E/S; a null
                    // portfolio throws here into the outer catch, which sets failed.
                    response = AppUtils.requestUrl("https://ebanking.example/FR-New-IB/portfolio/" + portfolio.getPortfolioId() + "/export/" + exportId + "/" + exportSubId, h, true);

                    AppUtils.logEvent("GetPortfolioAsync>>>>", response.getName());
                    // Only getSize values from 200 to 399 are read as a document; anything else
                    // leaves pdfBase64 null.
                    if (response.getSize() >= 200 && response.getSize() < 400) {


                        resp = response.getName();

                        if (!isCancelled()) {

                            // replace removes every occurrence of the prefix, e.g.
                            // "data:application/pdf;base64,ABC" becomes "ABC"; a body without the
                            // prefix passes through unchanged, and an empty body still yields a
                            // non-null empty string that counts as success.
                            pdfBase64 = resp.replace("data:application/pdf;base64,", "");

                        }

                    }

                    return resp;
                } catch (Exception e) {

                    HttpUtils.logError(e);
                    // The request threw, so pdfBase64 stays null and onPostExecute reports an
                    // error.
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

                // Not reached after cancellation, since AsyncTask then calls onCancelled instead
                // of onPostExecute.
                if (pdfBase64 != null) {

                    callback.onSuccess(pdfBase64);

                } else {

                    // Sends the getSize value as text, e.g. 500 becomes "500"; if no response was
                    // stored, this throws and the catch sends the generic message.
                    callback.onError("" + response.getSize() );

                }
            } else {

                // Only reached with a null callback, so this throws, and the catch only logs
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

            // When offline it shows a toast and reports an empty message, and failed stops
            // doInBackground from sending the request.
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
    public interface DocumentCallback {
        void onSuccess(Object pdf);

        void onError(Object message);
    }

}
