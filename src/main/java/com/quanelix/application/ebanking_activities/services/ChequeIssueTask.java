/*
 * Submits a cheque-issue request to the banking server and tells the user whether it completed.
 * The constructor reads user, token and company values from LoginTask3 or LoginTask2, depending on
 * the SMS preference. doInBackground turns paired key and value arrays into form fields and sends
 * them through the static sendRequest. It then parses the XML reply with three SAX handlers and
 * keeps the settings handler's header as txnStatus. onPreExecute shows a progress dialog when the
 * network is available; onPostExecute dismisses it and finishes the activity with result 1000 only
 * when txnStatus equals "txn complete".
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.PinnedTrustManager;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.TrustAllSocketFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChequeIssueTask extends BaseAsyncTask {
    /**
     * Created in onPreExecute only when the network is available, and dismissed in onPostExecute.
     */
    ACProgressFlower progressDialog;
    Activity activity;
    Bundle extras;
    /**
     * txnStatus stays empty unless every XML pass succeeds, and an empty value leads to the error
     * toast in onPostExecute.
     */
    String sessionUrl = "", txnStatus = "";
    String serverUrl = "", fallbackUrl = "";
    String message = "";
    Translations txnResult;

    /**
     * Each of the three fields comes from LoginTask2 when the SMS preference is set and from
     * LoginTask3 otherwise; sessionUrl is later sent as the user field, and fallbackUrl as the
     * issuer branch and company code.
     */
    public ChequeIssueTask(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.sessionUrl = LoginTask3.getLastUsername();
        } else {
            this.sessionUrl = LoginTask2.getUserName();
        }
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.serverUrl = LoginTask3.getSessionToken();
        } else {
            this.serverUrl = LoginTask2.getAccessCode();
        }
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.fallbackUrl = LoginTask3.getCompanyId();
        } else {
            this.fallbackUrl = LoginTask2.getCompanyId();
        }
    }

    /**
     * Posts the form to a fixed servlet address and returns the read response body for a 200, or
     * null for any other status. urlStr only selects the URL variant when SMS is false and is
     * passed on to HttpUtils.readResponse; it is never opened itself.
     */
    public static String sendRequest(final Activity activity, String urlStr, List<NameValuePair> nameValuePairs,
                                     boolean SMS, final BaseAsyncTask currentTask,
                                     final BaseAsyncTask retryTaskOnce) throws Exception {
        HttpsURLConnection connection = null;
        URL url;
        String newUrl = "";
        // Without SMS, urlStr "R13" selects the address ending in "?" and any other value selects
        // the one without it; with SMS the configured AppConfig address is used and urlStr plays
        // no part here.
        if (!SMS) {
            if (urlStr.equals("R13")) {
                newUrl = "https://e-banking.bank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet?";
            } else {
                newUrl = "https://e-banking.bank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet";
            }
        } else {
            newUrl = AppConfig.browserServletUrlWithQuery;
        }
        TrustAllSocketFactory socketFactory = null;
        // When pinning is enabled, the TLS context is initialised with a PinnedTrustManager as its
        // one trust manager, and that context's socket factory is set on the connection further
        // down.
        if (AppConfig.certificatePinningEnabled) {
            PinnedTrustManager trustManager = new PinnedTrustManager();
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
            }
            try {
                sslContext.init(null, new PinnedTrustManager[]{trustManager}, null);
            } catch (KeyManagementException e) {
            }
            try {
                socketFactory = new TrustAllSocketFactory(sslContext);
            } catch (KeyManagementException e) {
            } catch (UnrecoverableKeyException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyStoreException e) {
            }
            if (socketFactory != null) {
                new SSLConnectionSocketFactory(socketFactory.sslContext,
                        new DefaultHostnameVerifier());
            }
        }
        url = new URL(newUrl);
        connection = (HttpsURLConnection) url.openConnection();
        if (AppConfig.certificatePinningEnabled) {
            connection.setSSLSocketFactory(socketFactory.sslContext.getSocketFactory());
        }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                "(KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");
        String value = "";
        // Each stored cookie is added as its name=value part; value joins the full cookie
        // strings.
        for (int i = 0; i < HttpUtils.cookies.size(); i++) {
            value += HttpUtils.cookies.get(i) + ";";
            connection.addRequestProperty("Cookie", HttpUtils.cookies.get(i).split(";", 2)[0]);
        }
        // setRequestProperty replaces every Cookie header added in the loop, so the joined
        // cookies plus EbankingLoginChooser.sessionCookie are sent.
        connection.setRequestProperty("Cookie", value +
                EbankingLoginChooser.sessionCookie);
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply falls through to the null return instead of
        // being fetched.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Connection", "Keep-Alive");
        // The same encoded body is written to the output stream below, and its length is sent as
        // Content-length.
        String query = HttpUtils.buildFormBody(nameValuePairs);
        connection.addRequestProperty("Content-length", query.length() + "");
        // The stored access token is passed straight in as the Authorization header value.
        connection.addRequestProperty("Authorization", UserPreferences.getInstance(activity).getAccessToken());
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(query);
        writer.flush();
        // Closing the writer and stream finishes the body before connect and getResponseCode read
        // the reply.
        writer.close();
        os.close();
        connection.connect();
        if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            return HttpUtils.readResponse(activity, connection.getInputStream(), urlStr);
        } else if (connection.getResponseCode() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
            // A 401 is handled per task run: if currentTask is already flagged running, the user
            // is logged out on the UI thread; otherwise the token is refreshed first.
            if (currentTask.getRunning()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new LogoutTask(activity, true, true).execute();
                    }
                });
            } else {
                AppUtils.refreshTokenThen(activity, new Runnable() {
                    @Override
                    public void run() {
                        // When the refresh succeeds, the current task is flagged and cancelled,
                        // and retryTaskOnce is flagged running before it executes, so a 401 on the
                        // retry goes to the logout branch instead of refreshing again.
                        currentTask.setRunning(true);
                        currentTask.cancel(true);
                        retryTaskOnce.setRunning(true);
                        retryTaskOnce.execute();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new LogoutTask(activity, true, true).execute();
                            }
                        });
                    }
                });
            }
        }
        // Reached for any non-200 status, including a 401 after logout or retry has been
        // scheduled; the caller then holds a null response.
        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        try {
            // The loaded token is passed as urlStr, so it decides the URL variant in sendRequest.
            String urlStr = SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();
            CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();
            ReportSaxHandler reportSaxHandler = new ReportSaxHandler();
            // message is read before the arrays because the overrideText key name is built from
            // it; that key's value is "YES".
            message = extras.getString("msg3");
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // Keys and Values are paired by index and must keep the same length and order; both
            // hold 32 entries. For example, index 9 pairs transactionId with the transactionKey
            // extra, and index 26 pairs BLF.CHEQUE.TYPE with the chequeCode extra.
            String[] Keys = {"method", "command", "requestType", "ofsOperation", "ofsFunction",
                    "screenMode", "version", "application", "user", "transactionId",
                    "fieldName:CHEQUE.STATUS", "fieldName:CHG.CODE:1", "fieldName:CHG.AMOUNT:1",
                     "fieldName:CHQBOOK.DSGN.1", "fieldName:CHQBOOK.DSGN.2", "fieldName:PRINTING.CODE",
                    "fieldName:ISSUER.BRANCH", "fieldName:RECORD.STATUS", "fieldName:CURR.NO",
                    "fieldName:INPUTTER:1","fieldName:DATE.TIME:1", "fieldName:AUTHORISER",
                    "fieldName:CO.CODE", "fieldName:DEPT.CODE", "fieldName:AUDITOR.CODE",
                    "fieldName:AUDIT.DATE.TIME", "fieldName:BLF.CHEQUE.TYPE",
                    "overrideUnApproved", "overrideText:" + message + ":value", "overridesAccepted", "overridesApproved", "overridesPresent"};

            String[] Values = {"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "I",
                    "I", ",TAM.REQUEST.EBANKING", "CHEQUE.ISSUE",
                    sessionUrl, extras.getString("transactionKey"),
                    UserPreferences.getInstance(activity).getChequeBookStatus(), "", "",
                    UserPreferences.getInstance(activity).getChequeBookDesign(),UserPreferences.getInstance(activity).getChequeBookDesign(),"BLF",
                    fallbackUrl,"", "", "", "", "",
                    fallbackUrl,"", "","", extras.getString("chequeCode"),
                    "","YES","YES","NO","YES"
            };
            // If Keys ever grew longer than Values, Values[i] would throw, and the outer catch
            // would log it before any request is sent.
            for (int i = 0; i < Keys.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(Keys[i], Values[i]));
            }

            // This task is passed as currentTask, and a new ChequeIssueTask built from the same
            // activity and extras is the one-time retry, so the retry rereads the login values in
            // its constructor.
            response = sendRequest(activity, urlStr, nameValuePairs, UserPreferences.getInstance(activity).isSms(),
                    ChequeIssueTask.this, new ChequeIssueTask(activity, extras));
            // Any failure in this block is swallowed and leaves txnStatus empty; this includes a
            // null response after a non-200 reply, which makes new StringReader throw.
            try {
                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                // External general and parameter entities are turned off on each of the three
                // readers.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(settingsXmlHandler);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(response));
                xmlReader.parse(inputSource);

                // Each pass needs its own reader over a fresh StringReader, because a reader holds
                // one content handler at a time and parsing consumes the character stream.
                XMLReader xmlReader1 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xmlReader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader1.setContentHandler(companyConfigHandler);
                InputSource inputSource1 = new InputSource();
                inputSource1.setEncoding("UTF-8");
                inputSource1.setCharacterStream(new StringReader(response));
                xmlReader1.parse(inputSource1);

                XMLReader xmlReader2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                xmlReader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader2.setContentHandler(reportSaxHandler);
                InputSource inputSource2 = new InputSource();
                inputSource2.setEncoding("UTF-8");
                inputSource2.setCharacterStream(new StringReader(response));
                xmlReader2.parse(inputSource2);
                // txnStatus is set only after all three parses succeed, so a failure in the
                // company or report pass also leaves it empty.
                txnResult = settingsXmlHandler.data;
                txnStatus = txnResult.getHeader();
            } catch (Exception e) {
                // ignore
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Returns the raw response; this is null after a non-200 reply, or an empty string if an
        // exception occurred before sendRequest returned.
        return response;
    }

    @Override
    protected void onPostExecute(String output) {
        super.onPostExecute(output);
        try {
            // The dialog is only touched while the activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Only the exact header "txn complete" counts as success; result 1000 is set before
            // finish so that the calling screen receives it.
            if (txnStatus.equals("txn complete")) {
                AppUtils.showToast(activity, activity.getString(R.string.cheque_success_message));
                activity.setResult(1000);
                activity.finish();
            } else {
                AppUtils.showToast(activity,activity.getString(R.string.unexpected_error_txt));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network, only the no-internet toast is shown and no dialog is created.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
