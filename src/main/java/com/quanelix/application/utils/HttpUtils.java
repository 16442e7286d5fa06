/*
 * Static helpers for the app's HTTP traffic, plus a few display, permission and call-dialog
 * helpers. The main path is postForm or postFormStream: choose a base URL from AppConfig flags,
 * set up TLS (a pinned context or the process default), attach stored cookies and the access
 * token, write the form body built by buildQuery, then branch on the status code. Bodies are read
 * by readResponse, which may start LogoutTask, or shown through ResultDialogTask by the dispatch
 * methods on the UI thread. Shared state lives in static fields and in the default
 * HttpsURLConnection socket factory. The network methods block, so they run off the UI thread.
 */
package com.quanelix.application.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.asyncs.ResultDialogTask;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class HttpUtils {

    public static HttpPost postRequest;
    public static DefaultHttpClient httpClient;
    public static BasicHttpContext httpContext;
    public static CookieManager cookieManager=new CookieManager();
    /**
     * Raw cookie strings sent by postForm and postFormStream; an entry may carry attributes after
     * its first ';'. It must be assigned before those calls, or the cookie loop throws, the error
     * is dropped and no Cookie header is sent.
     */
    public static List<String> cookies;
    /**
     * Display density last read by dpToPx or pxToDp; each call overwrites it.
     */
    static float density;
    /**
     * Request codes passed to requestPermissions and handed back in the activity's permission
     * result callback; 333 equals AppConstants.REQUEST_CODE_333.
     */
    public static final int CALL_PERMISSION_REQUEST = 333;
    public static final int STORAGE_PERMISSION_REQUEST = 444;

    /**
     * GETs url over HTTPS and returns the body with line breaks removed. The cast requires an
     * https URL; any failure, whether the cast or the network, goes to logError and the text read
     * so far, often "", is returned.
     */
    public static String fetchJson(String url) {
        StringBuilder result = new StringBuilder();
        try {
            URL mUrl = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection) mUrl
                    .openConnection();
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-type", "application/json");
            InputStream inputStream = con.getInputStream();
            InputStreamReader isReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(isReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }

        } catch (Exception e) {
            logError(e);
        }
        return result.toString();

    }

    /**
     * Plain GET with 60-second connect and read timeouts, reading the body through readStream. On
     * any exception the initial "" is returned, so a caller cannot tell an empty body from a
     * failure.
     */
    public static String fetchText(String url) {

        String text = "";
        try {
            final URL parsedUrl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) parsedUrl
                    .openConnection();
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = null;
            inputStream = httpURLConnection.getInputStream();
            if (inputStream != null) {
                text = readStream(inputStream);
                inputStream.close();
            } else {
                text = null;
            }

        } catch (Exception e) {
            logError(e);
        }
        return text;

    }

    /**
     * POSTs json over HTTPS and returns the response lines joined without separators, or "" if
     * anything fails.
     */
    public static String postJsonSecure(JSONObject json, String url) {
        String response = "";
        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL(url)
                    .openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            StringEntity entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-type", "application/json");
            // The fixed length is the byte count in the platform default charset, which is also
            // the charset PrintWriter uses below, so the declared length and the bytes written
            // agree.
            con.setFixedLengthStreamingMode(json.toString().getBytes().length);
            PrintWriter out = new PrintWriter(con.getOutputStream());
            out.print(json.toString());
            // Closing the writer ends the request body; getInputStream then waits for the reply
            // and throws on an error status, which leaves response empty.
            out.close();
            Scanner inStream = new Scanner(con.getInputStream());
            while (inStream.hasNextLine()) {
                response = response + inStream.nextLine();
            }
        } catch (Exception e) {
            logError(e);
        }
        return response;
    }

    /**
     * Same steps as postJsonSecure, but any URL that opens an HttpURLConnection is accepted, plain
     * http included.
     */
    public static String postJson(JSONObject json, String url) {
        String response = "";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url)
                    .openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            StringEntity entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-type", "application/json");
            con.setFixedLengthStreamingMode(json.toString().getBytes().length);
            PrintWriter out = new PrintWriter(con.getOutputStream());
            out.print(json.toString());
            out.close();
            Scanner inStream = new Scanner(con.getInputStream());
            while (inStream.hasNextLine()) {
                response = response + inStream.nextLine();
            }
        } catch (Exception e) {
            logError(e);
        }
        return response;
    }

    /**
     * Reads the whole stream in the platform default charset and joins lines without terminators,
     * so "a\nb" comes back as "ab". The stream is not closed here; fetchText closes it after the
     * call.
     */
    public static String readStream(InputStream inputStream) throws Exception {
        InputStreamReader ir = new InputStreamReader(inputStream);
        BufferedReader br = new BufferedReader(ir);
        String line;
        StringBuilder tempStr = new StringBuilder();
        while ((line = br.readLine()) != null) {

            tempStr.append(line);
        }

        return tempStr.toString();
    }

    /**
     * Decodes the bytes as UTF-8, turns that text back into ISO-8859-1 bytes and decodes those as
     * UTF-8 again; the non-R13 branches below use the same two-step conversion.
     */
    public static String decodeStream(InputStream inputStream, String language) throws Exception {
        InputStreamReader ir = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader br = new BufferedReader(ir);
        String line;
        StringBuilder tempStr = new StringBuilder();
        while ((line = br.readLine()) != null) {
            tempStr.append(line);
        }
        byte b[] = tempStr.toString().getBytes("ISO-8859-1");
        return new String(b, "UTF-8");
    }

    /**
     * Reads the whole body, posts a ResultDialogTask with false as its third argument to ctx's UI
     * thread, and returns "" at once without waiting for the dialog. The branches differ only in
     * how bytes become text: R13 uses the default charset, any other language the round trip of
     * decodeStream.
     */
    public static String dispatchResponse(final Activity ctx,
                                          InputStream inputStream, final String language) throws Exception {
        // language must not be null; equals is case-sensitive, so any value other than exactly R13
        // takes the second branch.
        if (language.equals("R13")) {
            InputStreamReader ir = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(ir);
            String line;
            StringBuilder tempStr = new StringBuilder();
            while ((line = br.readLine()) != null) {
                tempStr.append(line);
            }
            // The body goes into a final local so the Runnable can still read it after this method
            // has returned.
            final String response = tempStr.toString();

            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ResultDialogTask resultDialogTask = new ResultDialogTask(ctx, response, false);
                    resultDialogTask.execute();
                }
            });

            return "";
        } else {
            InputStreamReader ir = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(ir);
            String line;
            StringBuilder tempStr = new StringBuilder();
            while ((line = br.readLine()) != null) {
                tempStr.append(line);
            }
            byte b[] = tempStr.toString().getBytes("ISO-8859-1");
            final String response = new String(b, "UTF-8");
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ResultDialogTask resultDialogTask = new ResultDialogTask(ctx, response, false);
                    resultDialogTask.execute();
                }
            });

            return "";
        }

    }

    /**
     * Returns the body, but as a side effect posts a LogoutTask to the UI thread when the body is
     * not an expected reply. For R13 the body is first tried as JSON: a JSON reply whose arc value
     * starts with "<?xml" is accepted, and non-JSON text must itself start with "<?xml". Example:
     * {"arc":"<?xml ..."} returns quietly, while plain text "error" triggers logout.
     */
    public static String readResponse(final Activity ctx,
                                      InputStream inputStream,
                                      final String language) throws Exception {
        if (language.equals("R13")) {
            InputStreamReader ir = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(ir);
            String line;
            StringBuilder tempStr = new StringBuilder();
            while ((line = br.readLine()) != null) {
                tempStr.append(line);
            }
            final String response = tempStr.toString();
            if (AppUtils.isJsonValid(response)) {
                JSONObject obj = new JSONObject(response);

                if (obj.has("arc")) {
                    // The LogoutTask.inProgress check keeps a second logout from starting while
                    // one is already running.
                    if (!obj.getString("arc").startsWith("<?xml") && !LogoutTask.inProgress) {

                        ctx.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                new LogoutTask(ctx, true, true).execute();
                            }

                        });

                    }
                } else {
                    // A JSON reply without an arc key starts logout regardless of
                    // LogoutTask.inProgress.
                    ctx.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            new LogoutTask(ctx, true, true).execute();
                        }

                    });

                }
            } else {
                if (!response.startsWith("<?xml") && !LogoutTask.inProgress) {
                    ctx.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            new LogoutTask(ctx, true, true).execute();
                        }

                    });
                }
            }

            // The body is returned even when a logout was scheduled, so callers still receive it.
            return response;
        } else {
            // Non-R13 replies are decoded as in decodeStream and must start with "<?xml" to avoid
            // logout; no JSON check is made.
            InputStreamReader ir = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(ir);
            String line;
            StringBuilder tempStr = new StringBuilder();
            while ((line = br.readLine()) != null) {
                tempStr.append(line);
            }
            byte b[] = tempStr.toString().getBytes("ISO-8859-1");
            final String response = new String(b, "UTF-8");
            if (!response.startsWith("<?xml") && !LogoutTask.inProgress) {
                ctx.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new LogoutTask(ctx, true, true).execute();
                    }

                });
            }

            return response;
        }

    }

    /**
     * Same as dispatchResponse except ResultDialogTask receives true as its third argument;
     * postForm and postFormStream use it for status 617 or 404 in a demo session.
     */
    public static String dispatchFlaggedResponse(final Activity ctx,
                                                 InputStream inputStream, final String language) throws Exception {
        if (language.equals("R13")) {
            InputStreamReader ir = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(ir);
            String line;
            StringBuilder tempStr = new StringBuilder();
            while ((line = br.readLine()) != null) {
                tempStr.append(line);
            }
            final String response = tempStr.toString();
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ResultDialogTask resultDialogTask = new ResultDialogTask(ctx, response, true);
                    resultDialogTask.execute();
                }
            });
            return "";
        } else {
            InputStreamReader ir = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(ir);
            String line;
            StringBuilder tempStr = new StringBuilder();
            while ((line = br.readLine()) != null) {
                tempStr.append(line);
            }
            byte b[] = tempStr.toString().getBytes("ISO-8859-1");
            final String response = new String(b, "UTF-8");
            ctx.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ResultDialogTask resultDialogTask = new ResultDialogTask(ctx, response, true);
                    resultDialogTask.execute();
                }
            });
            return "";
        }
    }

    /**
     * Whole days from pastDate, in epoch milliseconds, to now, rounded down by integer division
     * and clamped at 0. Example: a pastDate 36 hours ago gives 129,600,000 / 86,400,000 = 1; a
     * future date gives 0.
     */
    public static long daysSince(long pastDate) throws Exception {
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        String todayFormatted = formatter.format(today);

        long currentMillis = Calendar.getInstance().getTimeInMillis();
        long delta = currentMillis - pastDate;
        long daysSince = delta / 1000 / 60 / 60 / 24;
        if (daysSince > 0)
            return daysSince;
        else
            return 0;
    }

    /**
     * Multiplies dp by the display density and rounds to the nearest pixel. Example: 16 dp at
     * density 2.625 gives 42 px.
     */
    public static int dpToPx(Context ctx, int dp) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        int px = Math.round(dp * density);
        return px;
    }

    /**
     * Joins pairs as name=value with '&', each part URL-encoded in UTF-8, in list order. Example:
     * (a, "1"), (b, "x y") gives a=1&b=x+y; an empty list gives "". A null name or value makes
     * URLEncoder throw NullPointerException.
     */
    public static String buildQuery(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Places separators by position: '&' goes before every pair except the first and the last, and
     * '=' follows every name except the second-to-last one. Tracing four pairs a to d with values
     * 1 to 4 gives a=1&b=2&c3d=4; a single pair gives a=1, and two pairs give a1b=2.
     */
    public static String buildFormBody(List<NameValuePair> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        int index = 0;
        int count = params.size();

        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else if (index != count - 1) {
                result.append("&");
            }

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            if (index < count - 2 || index == count - 1) {
                result.append("=");
            }

            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            index++;
        }

        return result.toString();
    }

    /**
     * Null returns false; otherwise the whole sequence must match Android's
     * Patterns.EMAIL_ADDRESS, so leading or trailing spaces fail.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target)
                    .matches();
        }
    }

    /**
     * Sends list as a form-encoded POST and turns the reply into a string: 200 returns
     * readResponse's body, other statuses show the error body in a result dialog and return "". An
     * exception while reading the status or body yields null; exceptions before that, in URL, TLS
     * or body writing, reach the caller.
     */
    public static String postForm(final Activity ctx, String language,
                                  List<NameValuePair> list, boolean isBackup, BaseAsyncTask task, BaseAsyncTask retryTask) throws Exception {
        String base_url = "";
        // Only a live session that is not a backup call uses the fixed servlet address, with a
        // trailing '?' for R13; demo or backup calls use AppConfig.browserServletUrlWithQuery.
        if (!AppConfig.demoSession) {
            if (!isBackup) {
                if (language.equals("R13")) {
                    base_url = "https://portal.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet?";
                } else {
                    base_url = "https://portal.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet";
                }

            } else {
                base_url = AppConfig.browserServletUrlWithQuery;
            }
        } else {
            base_url = AppConfig.browserServletUrlWithQuery;
        }
        TrustAllSocketFactory sf = null;
        SSLContext sslContext = null;
        // With pinning on, a TLS context backed by PinnedTrustManager is built and kept in sf for
        // this connection alone; with pinning off, installDefaultSslContext resets the
        // process-wide default factory instead.
        if (AppConfig.certificatePinningEnabled) {
            TrustManager[] pinnedTrustManagers = new TrustManager[]{new PinnedTrustManager()};

            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e2) {
            }
            try {
                sslContext.init(null, pinnedTrustManagers, null);
            } catch (KeyManagementException e1) {
            }

            try {
                sf = new TrustAllSocketFactory(sslContext);
            } catch (KeyManagementException e) {
                sf = null;
            } catch (UnrecoverableKeyException e) {
                sf = null;
            } catch (NoSuchAlgorithmException e) {
                sf = null;
            } catch (KeyStoreException e) {
                sf = null;
            }
            if (sf != null) {
                new SSLConnectionSocketFactory(sf.sslContext,
                        new DefaultHostnameVerifier());
            }
        } else {
            installDefaultSslContext();
        }

        HttpsURLConnection urlConnection;
        URL url = new URL(base_url);
        urlConnection = (HttpsURLConnection) url.openConnection();
        // Relies on the pinned setup having produced sf; a null sf throws NullPointerException
        // here, outside any try, so it reaches the caller.
        if (AppConfig.certificatePinningEnabled) {
            urlConnection
                    .setSSLSocketFactory(sf.sslContext.getSocketFactory());
        }

        String cookiesList = "";
        urlConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8");
        urlConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");
        // Each cookie's name=value part is added first, but setRequestProperty then replaces every
        // Cookie value with one header of the full strings, each followed by ';', then
        // EbankingLoginChooser.sessionCookie. Example: "A=1; Path=/" and "B=2" give "A=1;
        // Path=/;B=2;" followed by the session cookie.
        try {
            for (int i = 0; i < HttpUtils.cookies.size(); i++) {

                cookiesList += HttpUtils.cookies.get(i) + ";";
                urlConnection.addRequestProperty("Cookie", HttpUtils.cookies
                        .get(i).split(";", 2)[0]);
            }

            urlConnection.setRequestProperty("Cookie", cookiesList
                    + EbankingLoginChooser.sessionCookie);

        } catch (Exception e) {
            logError(e);
        }
        if (AppConfig.demoSession) {
            urlConnection.addRequestProperty("Authorization",
                    UserPreferences.getInstance(ctx).getAccessToken());
        }
        // 80-second timeouts, longer than the 60 seconds used by postFormStream.
        urlConnection.setReadTimeout(80000);
        urlConnection.setConnectTimeout(80000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply reaches the status check and falls to the
        // final branch.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        // Content-length is the character count of the encoded body; URLEncoder output, '&' and
        // '=' are all ASCII, so this equals the UTF-8 byte count written below.
        String contentLengthStr = "" + HttpUtils.buildQuery(list).length();
        urlConnection.addRequestProperty("Content-length", contentLengthStr);
        // addRequestProperty appends rather than replaces, so the token from UserPreferences is
        // sent on every call, in addition to any value added for a demo session.
        urlConnection.addRequestProperty("Authorization",
                UserPreferences.getInstance(ctx).getAccessToken());
        // All headers must be set before this, because opening the output stream connects and
        // later header changes are rejected.
        OutputStream outputStream = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                outputStream, "UTF-8"));
        writer.write(buildQuery(list));
        writer.flush();
        writer.close();
        outputStream.close();
        urlConnection.connect();

        try {
            // After the first call getResponseCode returns the stored status, so the repeated
            // calls in this chain do not resend the request.
            if (urlConnection.getResponseCode() == 200) {
                return readResponse(ctx, urlConnection.getInputStream(),
                        language);
            } else if (urlConnection.getResponseCode() == 401) {
                // When task reports running, a 401 logs out at once; otherwise the token is
                // refreshed and, on success, task is flagged and cancelled while retryTask is
                // flagged running and started, or on failure the user is logged out.
                if (task.getRunning()) {
                    ctx.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            new LogoutTask(ctx, true,
                                    true).execute();
                        }

                    });
                } else {
                    AppUtils.refreshTokenThen(ctx, new Runnable() {

                        @Override
                        public void run() {
                            task.setRunning(true);
                            task.cancel(true);
                            retryTask.setRunning(true);
                            retryTask.execute();
                        }
                    }, new Runnable() {

                        @Override
                        public void run() {
                            ctx.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    new LogoutTask(ctx, true, true).execute();
                                }

                            });
                        }
                    });
                }

                // After logout or refresh is scheduled, the 401 body is still shown through
                // dispatchResponse and "" is returned.
                return dispatchResponse(ctx, urlConnection.getErrorStream(),
                        language);
            } else if ((urlConnection.getResponseCode() == 617 || urlConnection.getResponseCode() == 404) && AppConfig.demoSession) {
                return dispatchFlaggedResponse(ctx, urlConnection.getErrorStream(), language);
            } else {

                return dispatchResponse(ctx, urlConnection.getErrorStream(),
                        language);
            }
        } catch (Exception e) {
            // Failures from reading the status or body end here and the method returns null,
            // unlike the "" returned after a dialog is shown.
            logError(e);
        }

        return null;

    }

    /**
     * Same request setup as postForm, but the raw response stream is returned and the status
     * handling has no try, so its exceptions reach the caller. On 200 the caller owns the unread
     * input stream; on any other status a dispatch method reads the error stream to its end to
     * show it in a dialog, and that consumed stream is returned.
     */
    public static InputStream postFormStream(final Activity ctx, String language,
                                             List<NameValuePair> list, boolean isBackup, BaseAsyncTask task, BaseAsyncTask retryTask) throws Exception {
        String base_url = "";
        if (!AppConfig.demoSession) {
            if (!isBackup) {
                if (language.equals("R13")) {
                    base_url = "https://portal.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet?";
                } else {
                    base_url = "https://portal.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet";
                }

            } else {
                base_url = AppConfig.browserServletUrlWithQuery;
            }
        } else {
            base_url = AppConfig.browserServletUrlWithQuery;
        }
        TrustAllSocketFactory sf = null;
        SSLContext sslContext = null;
        if (AppConfig.certificatePinningEnabled) {
            TrustManager[] pinnedTrustManagers = new TrustManager[]{new PinnedTrustManager()};

            try {
                sslContext = SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e2) {
            }
            try {
                sslContext.init(null, pinnedTrustManagers, null);
            } catch (KeyManagementException e1) {
            }

            try {
                sf = new TrustAllSocketFactory(sslContext);
            } catch (KeyManagementException e) {
            } catch (UnrecoverableKeyException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyStoreException e) {
            }
            if (sf != null) {
                new SSLConnectionSocketFactory(sf.sslContext,
                        new DefaultHostnameVerifier());
            }
        } else {
            installDefaultSslContext();
        }

        HttpsURLConnection urlConnection;
        URL url = new URL(base_url);
        urlConnection = (HttpsURLConnection) url.openConnection();
        if (AppConfig.certificatePinningEnabled) {
            urlConnection
                    .setSSLSocketFactory(sf.sslContext.getSocketFactory());
        }

        String cookiesList = "";
        urlConnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8");
        urlConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");
        try {
            for (int i = 0; i < HttpUtils.cookies.size(); i++) {

                cookiesList += HttpUtils.cookies.get(i) + ";";
                urlConnection.addRequestProperty("Cookie", HttpUtils.cookies
                        .get(i).split(";", 2)[0]);
            }

            urlConnection.setRequestProperty("Cookie", cookiesList
                    + EbankingLoginChooser.sessionCookie);

        } catch (Exception e) {
            logError(e);
        }
        if (AppConfig.demoSession) {
            urlConnection.addRequestProperty("Authorization",
                    UserPreferences.getInstance(ctx).getAccessToken());
        }
        urlConnection.setReadTimeout(60000);
        urlConnection.setConnectTimeout(60000);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        String contentLengthStr = "" + HttpUtils.buildQuery(list).length();
        urlConnection.addRequestProperty("Content-length", contentLengthStr);
        urlConnection.addRequestProperty("Authorization",
                UserPreferences.getInstance(ctx).getAccessToken());
        OutputStream outputStream = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                outputStream, "UTF-8"));
        writer.write(buildQuery(list));
        writer.flush();
        writer.close();
        outputStream.close();
        urlConnection.connect();

        if (urlConnection.getResponseCode() == 200) {
            return urlConnection.getInputStream();
        } else if ((urlConnection.getResponseCode() == 617 || urlConnection.getResponseCode() == 404) && AppConfig.demoSession) {
            InputStream errorStream = urlConnection.getErrorStream();
            dispatchFlaggedResponse(ctx, errorStream, language);
            return errorStream;
        } else if (urlConnection.getResponseCode() == 401) {
            // The 401 handling matches postForm: logout if task is already running, otherwise
            // refresh the token, then start retryTask on success or log out on failure.
            if (task.getRunning()) {
                ctx.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new LogoutTask(ctx, true,
                                true).execute();
                    }

                });
            } else {
                AppUtils.refreshTokenThen(ctx, new Runnable() {

                    @Override
                    public void run() {
                        task.setRunning(true);
                        task.cancel(true);
                        retryTask.setRunning(true);
                        retryTask.execute();
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        ctx.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                new LogoutTask(ctx, true, true).execute();
                            }

                        });
                    }
                });
            }
            InputStream errorStream = urlConnection.getErrorStream();
            dispatchResponse(ctx, errorStream,
                    language);
            return errorStream;
        } else {
            InputStream errorStream = urlConnection.getErrorStream();
            dispatchResponse(ctx, errorStream,
                    language);
            return errorStream;
        }
    }

    /**
     * Divides px by the display density in floating point and rounds; 42 px at density 2.625 gives
     * 16 dp, the inverse of dpToPx.
     */
    public static int pxToDp(int px, Context ctx) {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        int dp = Math.round(px / density);
        return dp;
    }

    /**
     * Every catch in this class calls this, so a failure leaves the caller with its default result
     * ("" or null) and no other trace.
     */
    public static void logError(Exception e) {
        // Exceptions are deliberately not reported
    }

    /**
     * The result arrives later in the activity's permission callback under
     * CALL_PERMISSION_REQUEST; this call does not wait for it.
     */
    public static void requestCallPermission(Activity ctx) {
        ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.CALL_PHONE},
                CALL_PERMISSION_REQUEST);
    }

    /**
     * Asks for read and write storage access together under STORAGE_PERMISSION_REQUEST.
     */
    public static void requestStoragePermission(Activity ctx) {
        ActivityCompat.requestPermissions(ctx,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }

    /**
     * Shows message in a two-button dialog and, on Call, dials a number built from that same
     * message. ACTION_CALL needs CALL_PHONE; without it the permission is requested and the dialog
     * closes without calling, so the user must tap again after granting.
     */
    public static void showCallDialog(final Activity ctx,
                                      final String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setPositiveButton("Call",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // " Ext. " becomes a comma, which dialers treat as a pause before the
                        // extension digits; for example "X Ext. Y" becomes tel:X,Y.
                        String phoneNumber = "tel:" + message.replace(" Ext. ", ",");
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(phoneNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (ContextCompat.checkSelfPermission(ctx,
                                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            ctx.startActivity(intent);

                        } else {
                            HttpUtils.requestCallPermission(ctx);

                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces the default socket factory for every HttpsURLConnection in the process, including
     * those opened later by fetchJson and postJsonSecure; each unpinned postForm or postFormStream
     * call runs it again. A failure goes to logError and leaves the earlier default in place.
     */
    public static void installDefaultSslContext() {
        try {
            // Use the platform's default trust managers and hostname verification
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            logError(e);
        }

    }

}
