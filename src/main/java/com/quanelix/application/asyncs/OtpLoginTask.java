/*
 * Sends the SMS one-time code as a form-encoded POST on a background thread, then on the UI thread
 * either hands off to LoginTask2 or reports failure. onPreExecute creates the progress dialog, and
 * onPostExecute either passes that same dialog on to LoginTask2 or dismisses it. The request reads
 * the shared static cookie list in HttpUtils to build Cookie headers. It stores the joined cookie
 * string in EbankingLoginChooser.sessionCookie, where StatementFetchTask later picks it up. The
 * token loaded by SavedLoginLoadTask is captured before the request and passed to
 * HttpUtils.decodeStream to read the reply.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.PinnedTrustManager;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.TrustAllSocketFactory;

import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class OtpLoginTask extends AsyncTask<Void, Void, String> implements View.OnClickListener {

    /**
     * Assigned only in onPreExecute when a network is available, so it stays null otherwise.
     */
    ACProgressFlower progressDialog;
    Activity activity;
    EditText otpInput;
    ArrayList<String> formValues;
    String otp;
    boolean autoSubmit;

    public OtpLoginTask(Activity activity, String otp, boolean autoSubmit) {
        this.activity = activity;
        this.otp = otp;
        // Looked up at construction, so the activity must already show a layout containing
        // sms_otp; the field is cleared only after a successful hand-off.
        otpInput = (EditText) activity.findViewById(R.id.sms_otp);
        this.autoSubmit = autoSubmit;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        String tokenResponse = SavedLoginLoadTask.getLoadedToken();
        TrustAllSocketFactory trustAllSocketFactory = null;
        // With pinning on, a TLS context built around PinnedTrustManager is wrapped in
        // TrustAllSocketFactory, and its sslContext is what the connection uses below.
        if (AppConfig.certificatePinningEnabled) {
            PinnedTrustManager pinnedTrustManager = new PinnedTrustManager();

            SSLContext sslcontext = null;
            try {
                sslcontext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException ignored) {

            }
            try {
                sslcontext.init(null, new PinnedTrustManager[]{pinnedTrustManager}, null);
            } catch (KeyManagementException ignored) {

            }

            try {
                trustAllSocketFactory = new TrustAllSocketFactory(sslcontext);
            } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                    | KeyStoreException ignored) {

            }

            SSLConnectionSocketFactory sslSocketFactory = null;
            if (null != trustAllSocketFactory) {
                sslSocketFactory = new SSLConnectionSocketFactory(trustAllSocketFactory.sslContext, new DefaultHostnameVerifier());
            }

        }

        try {


            // Parallel arrays: the loop below pairs names[i] with val[i], so the body carries the
            // single pair otp and the code passed to the constructor.
            String[] names = {"otp"};
            String[] val = {otp};

            URL url = new URL("https://e-banking.bank.example/FR-New-IB/ARC/OtpLogin?");
            //open the connection
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            if (AppConfig.certificatePinningEnabled) {
                urlConnection.setSSLSocketFactory(trustAllSocketFactory.sslContext.getSocketFactory());
            }
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            String cookie = "";

            try {
                // The joined string keeps each stored cookie whole, but the header keeps only the
                // text before the first ";". For example, "JSESSIONID=abc; Path=/" sends
                // "JSESSIONID=abc" and appends "JSESSIONID=abc; Path=/;" to the joined string.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    cookie += HttpUtils.cookies.get(i) + ";";
                    urlConnection.addRequestProperty("Cookie", HttpUtils.cookies.get(i).split(";", 2)[0]);
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {

                // Publishes the joined cookies so later requests such as StatementFetchTask can
                // append them to their own Cookie header.
                EbankingLoginChooser.sessionCookie = cookie;
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            List<NameValuePair> pairs = new ArrayList<>();
            int i = 0;
            for (String key : names) {
                pairs.add(new BasicNameValuePair(key, val[i]));
                i++;
            }

            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            urlConnection.setRequestProperty("Connection", "close");
            // The length is the character count of the same query string written below, so it
            // matches the body's byte count only for single-byte UTF-8 content.
            urlConnection.addRequestProperty("Content-length", HttpUtils.buildQuery(pairs).length() + "");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");

            //perform the request

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(HttpUtils.buildQuery(pairs));
            writer.flush();
            writer.close();
            os.close();
            urlConnection.connect();

            // Only statuses above 400 read the error stream. Any exception, including
            // getInputStream throwing on a 400, leaves response as the empty string, which
            // onPostExecute treats as failure.
            if (urlConnection.getResponseCode() > 400) {
                response = HttpUtils.decodeStream(urlConnection.getErrorStream(), tokenResponse);

            } else {
                response = HttpUtils.decodeStream(urlConnection.getInputStream(), tokenResponse);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return response;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {

            // Success is recognised by this marker text in the body. The first two quoted strings
            // extracted from it are passed to LoginTask2, so fewer than two makes get(1) throw
            // into the catch. The dialog is handed over undismissed so it stays visible through
            // the next login step.
            if (result.contains("doFormBasedAuthentication")) {
                formValues = AppUtils.extractQuotedStrings(result);
                new LoginTask2(activity, progressDialog, formValues.get(0), formValues.get(1), autoSubmit).execute();
                otpInput.setText("");
            } else {
                // Any other body, including an empty one, shows an error toast and closes the
                // dialog unless the activity is already finishing.
                AppUtils.showToast(activity, activity.getString(2131886379));
                if (!(activity.isFinishing())) progressDialog.dismiss();
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown; doInBackground still runs and
            // progressDialog stays null.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);

            } else {
                AppUtils.showToast(activity, activity.getString(R.string.NO_INTERNET_MESSAGE));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
