/*
 * Runs one e-banking login in the background and sends the user to the screen that fits the reply.
 * onPreExecute shows a progress dialog. doInBackground posts a form over HTTPS, with a route and
 * fields chosen by the SMS-mode preference and the saved token. onPostExecute reads the result. In
 * SMS mode the raw reply text is checked for error words before the OTP screen opens; otherwise
 * the reply is parsed as XML into a ContactDetails. A successful non-SMS login stores ids in
 * static fields, which LogoutTask reads back, then runs a signing task that saves session data and
 * starts the account load.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Xml;
import android.view.View;
import android.webkit.CookieManager;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;
import com.quanelix.application.TermsAndConditionsActivity;
import com.quanelix.application.beans.ContactDetails;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SignUserTask;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.handlers.LoginResponseHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.PinnedTrustManager;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.TrustAllSocketFactory;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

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

public class LoginTask3 extends AsyncTask<Object, Object, Object> implements View.OnClickListener {

    Activity activity;
    /**
     * username and password feed only the form sent when the saved token is "R13"; userId, otp and
     * pin feed the other token form, and userId and pin feed the SMS PIN form.
     */
    String username, password, otp, pin, userId;
    /**
     * These static identifiers outlive the task. They keep the last successful non-SMS login until
     * overwritten, and LogoutTask reads them when SMS mode is off.
     */
    private static String profileId = "";
    private static String customerId = "";
    private static String sessionToken = "";
    private static String lastUsername = "";
    private static String companyId = "";
    /**
     * Set in onPreExecute only when the network is available, so it can be null. Once the signing
     * task starts it is replaced by a new dialog, which the callbacks dismiss or pass on.
     */
    ACProgressFlower progressDialog;
    EncryptedSharedPreferences prefs;
    BasicHttpContext httpContext;
    String errorText;
    /**
     * Filled only outside SMS mode, from LoginResponseHandler. Its contact fields carry login
     * values: address holds the status, website the access-type text, phone the company id, email
     * the profile id, name the username and city the customer id.
     */
    ContactDetails loginInfo;
    boolean forFirstLogin = false;
    /**
     * Keeps its previous value, false by default, when the website text contains neither "Retail"
     * nor "Corporate".
     */
    boolean corporate;
    ArrayList<AccountBean> accounts;
    ArrayList<AccountBean> accountList;
    ArrayList<LoansBean> loans;

    public static String getCompanyId() {
        return companyId;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static String getProfileId() {
        return profileId;
    }

    public static String getLastUsername() {
        return lastUsername;
    }

    public static void setCompanyId(String companyId) {
        LoginTask3.companyId = companyId;
    }

    public static void setSessionToken(String sessionToken) {
        LoginTask3.sessionToken = sessionToken;
    }

    public static void setCustomerId(String customerId) {
        LoginTask3.customerId = customerId;
    }

    public static void setProfileId(String profileId) {
        LoginTask3.profileId = profileId;
    }

    public static void setLastUsername(String lastUsername) {
        LoginTask3.lastUsername = lastUsername;
    }

    public LoginTask3(Activity activity, String username, String password, BasicHttpContext httpContext) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.httpContext = httpContext;
        // Opens the same encrypted preference file name that LogoutTask uses.
        prefs = UserPreferences.createPrefs(activity, "SBA");

    }

    /**
     * Username/password form with an explicit first-login flag, which is later passed to the OTP
     * screen.
     */
    public LoginTask3(Activity activity, String username, String password, boolean forFirstLogin) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        prefs = UserPreferences.createPrefs(activity, "SBA");
        this.forFirstLogin = forFirstLogin;
    }

    /**
     * Matches the SMS form and the non-R13 token form; username and password stay null with this
     * constructor.
     */
    public LoginTask3(Activity activity, String userId, String otp, String pin, boolean forFirstLogin) {
        this.activity = activity;
        this.userId = userId;
        this.otp = otp;
        this.pin = pin;
        this.forFirstLogin = forFirstLogin;
        prefs = UserPreferences.createPrefs(activity, "SBA");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without network no dialog is created and progressDialog stays null, but the task
            // still goes on to doInBackground.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.no_network));
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected Object doInBackground(Object... args) {
        // Stays empty when the request fails before a reply is read; onPostExecute's SMS branch
        // reports an empty result as service unavailable.
        String response = "";
        try {
            // The saved token chooses the non-SMS form and is also handed to decodeStream when the
            // reply is read.
            String token = SavedLoginLoadTask.getLoadedToken();
            LoginResponseHandler handler = new LoginResponseHandler();
            String[] names;
            String[] values;
            String route;

            // Post parameters and route depend on the login mode
            if (!UserPreferences.getInstance(activity).isSms()) {
                // Token "R13" sends plain username and password. Any other token sends userId,
                // otp, pin and a combined password: otp 123456 and pin 4321 give "123456|4321".
                if (token.equals("R13")) {
                    names = new String[]{"username", "password"};
                    values = new String[]{username, password};
                } else {
                    names = new String[]{"username", "otp", "pin", "password"};
                    values = new String[]{userId, otp, pin, (otp + "|" + pin)};
                }
                route = "https://e-banking.example/FR-New-IB/ARC/TokenAuthLogin?";
            } else {
                // SMS mode posts only UserId and UserPin to the PIN login route, with no cookie.
                route = "https://e-banking.example/FR-New-IB/ARC/PinLogin?";
                names = new String[]{"UserId", "UserPin"};
                values = new String[]{userId, pin};
            }

            // openConnection does not connect yet, so every setting below must be applied before
            // getOutputStream is called.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(route).openConnection();

            // Enable SSL Key pinning
            TrustAllSocketFactory socketFactory = null;
            // Builds a TLS context whose only trust manager is PinnedTrustManager and wraps it in
            // TrustAllSocketFactory, so the connection can use that context.
            if (AppConfig.certificatePinningEnabled) {
                PinnedTrustManager[] trustManagers = {new PinnedTrustManager()};
                SSLContext sslcontext = null;
                try {
                    sslcontext = SSLContext.getInstance("TLS");
                } catch (NoSuchAlgorithmException e) {
                }
                try {
                    sslcontext.init(null, trustManagers, null);
                } catch (KeyManagementException e) {
                }
                try {
                    socketFactory = new TrustAllSocketFactory(sslcontext);
                } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
                }

                if (socketFactory != null) {
                    new SSLConnectionSocketFactory(socketFactory.sslContext, new DefaultHostnameVerifier());
                }
            }

            // With pinning on, the connection's sockets come from the context built above, so
            // PinnedTrustManager checks the server chain.
            if (AppConfig.certificatePinningEnabled)
                connection.setSSLSocketFactory(socketFactory.sslContext.getSocketFactory());

            // One assignment copies the WebView cookie for the route into
            // EbankingLoginChooser.sessionCookie and sends it as the Cookie header.
            if (!UserPreferences.getInstance(activity).isSms())
                connection.setRequestProperty("Cookie", EbankingLoginChooser.sessionCookie = CookieManager.getInstance().getCookie(route));

            // Building post parameters
            List<NameValuePair> params = new ArrayList<>();
            // names and values are parallel arrays of the same length in every branch above; pair
            // i matches name i to value i.
            for (int i = 0; i < names.length; i++) {
                params.add(new BasicNameValuePair(names[i], values[i]));
            }

            // Timeouts are in milliseconds: 10 s for reads, 15 s to connect.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setRequestProperty("Connection", "Keep-Alive");
            // buildQuery runs twice, once for this length header and once for the body, so both
            // calls must produce the same string.
            connection.addRequestProperty("Content-length", HttpUtils.buildQuery(params).length() + "");
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");

            // Sending the post request
            OutputStream os = connection.getOutputStream();
            // The body is written as UTF-8 to match the charset declared in Content-Type.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(HttpUtils.buildQuery(params));
            writer.flush();
            writer.close();
            os.close();

            // getOutputStream has already opened the connection, so this call adds nothing;
            // getInputStream finishes the request and reads the reply.
            connection.connect();
            response = HttpUtils.decodeStream(connection.getInputStream(), token);

            // Store cookies
            List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
            if (cookies != null) {
                HttpUtils.cookies = cookies;
            }

            // In SMS mode loginInfo stays null and onPostExecute works on the raw reply text
            // instead.
            if (!UserPreferences.getInstance(activity).isSms()) {
                Xml.parse(response, handler);
                loginInfo = handler.data;
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return response;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // The dialog is dismissed only while the activity is still alive.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // The mode is read again from preferences and must match the branch doInBackground
            // took, because loginInfo exists only outside SMS mode.
            boolean smsMode = UserPreferences.getInstance(activity).isSms();
            if (smsMode) {
                // Matching is case-sensitive substring search over the whole reply, so any
                // occurrence of these words counts as a failed login.
                if (result.toString().contains("error") ||
                        result.toString().contains("Error") ||
                        result.toString().contains("Sorry") ||
                        result.toString().contains("Authentication Error") ||
                        result.toString().contains("User credentials mismatch")) {
                    AppUtils.showToast(activity, activity.getString(R.string.invalid_login));
                } else if (result.toString().equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.service_unavailable));
                } else {
                    // userId and pin are saved for the OTP screen that follows.
                    UserPreferences.getInstance(activity).saveString(UserPreferences.usernameNewKey, userId);
                    UserPreferences.getInstance(activity).saveString(UserPreferences.pinKey, pin);
                    Intent intent = new Intent(activity, OTPBySMS.class);
                    intent.putExtra("forFirstLogin", forFirstLogin);
                    AppUtils.showToast(activity, activity.getString(2131886362));
                    activity.startActivityForResult(intent, 2);
                    activity.finish();
                }

            } else {
                // A status of "1" in the address field, ignoring case, means success; any other
                // value falls to the invalid-login toast.
                if (loginInfo.getAddress().equalsIgnoreCase("1")) {


                    // A terms reply opens TermsAndConditionsActivity with the username and company
                    // id. It returns before the ids are stored or the signing task runs.
                    if (loginInfo.getWebsite().equals("terms and conditions page") || loginInfo.getZipCode().equals("EVERY.LOGIN")) {
                        Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
                        intent.putExtra("user", loginInfo.getName());
                        intent.putExtra("companyId", loginInfo.getPhone());
                        activity.startActivityForResult(intent, 2);
                        return;
                    } else {

                        // This check is case-sensitive, unlike the access-type checks below.
                        if (loginInfo.getWebsite().contains("Retail")) {
                            corporate = false;
                        } else if (loginInfo.getWebsite().contains("Corporate")) {
                            corporate = true;
                        }

                        // Lowercase keyword pairs pick the access type and the first match wins;
                        // for example "Retail Full" gives retailFullType. Other combinations leave
                        // the saved accessKey unchanged.
                        if (loginInfo.getWebsite().toLowerCase().contains("retail") && loginInfo.getWebsite().toLowerCase().contains("standard")) {

                            // Retail Standard Search keywords: 'retail', 'standard'
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailStandardType);
                        } else if (loginInfo.getWebsite().toLowerCase().contains("retail") && loginInfo.getWebsite().toLowerCase().contains("full")) {

                            // Retail Full Search keywords: 'retail', 'full'
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailFullType);
                        } else if (loginInfo.getWebsite().toLowerCase().contains("retail") && loginInfo.getWebsite().toLowerCase().contains("limited")) {

                            // Retail Limited Search keywords: 'retail', 'limited'
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailLimitedType);
                        } else if (loginInfo.getWebsite().toLowerCase().contains("corporate") && loginInfo.getWebsite().toLowerCase().contains("standard")) {

                            // Corp Standard Search keywords: 'corporate', 'standard'
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpStandardType);
                        } else if (loginInfo.getWebsite().toLowerCase().contains("corporate") && loginInfo.getWebsite().toLowerCase().contains("full")) {

                            // Corp Full Search keywords: 'corporate', 'full'
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpFullProfile);
                        }


                        UserPreferences.getInstance(activity).saveCorporate(corporate);
                        AppUtils.showToast(activity, activity.getString(R.string.logged_in));

                        // These static values are what LogoutTask later reads as username and
                        // company id when SMS mode is off.
                        setCompanyId(loginInfo.getPhone());
                        setProfileId(loginInfo.getEmail());
                        setLastUsername(loginInfo.getName());
                        setCustomerId(loginInfo.getCity());

                        prefs.edit().commit();
                        Intent intent = new Intent(activity, Menu_EbankingActivity.class);
                        intent.putExtra("RETAIL_OR_CORPORATE_KEY", corporate);
                        intent.putExtra("USERNAME_KEY", loginInfo.getName());
                        intent.putExtra("COOKIE", "");
                        accounts = new ArrayList<AccountBean>();
                        accountList = new ArrayList<AccountBean>();
                        loans = new ArrayList<LoansBean>();

                        // The success callback repeats the access-type and id storage from the
                        // same loginInfo, adds session data and starts AccountsLoadTask2; the
                        // error callback only dismisses the dialog and shows a toast.
                        SignUserTask signUserTask = new SignUserTask(activity, true, false, new SignUserTask.SignUserCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // save session info
                                SessionInfo sessionInfo = (SessionInfo) result;
                                // result is cast to SessionInfo. The tokens saved here are blanked
                                // again by LogoutTask.onPostExecute.
                                UserPreferences userPrefs = UserPreferences.getInstance(activity);
                                userPrefs.saveAccessToken(sessionInfo.getAccessToken());
                                userPrefs.saveExpiresIn(sessionInfo.getExpiresIn());
                                userPrefs.saveRefreshToken(sessionInfo.getRefreshToken());
                                userPrefs.saveRefreshTokenHeader(sessionInfo.getRefreshTokenHeader());
                                userPrefs.saveEnrollmentDate(sessionInfo.getEnrollmentStartDate());
                                userPrefs.saveCdnLink(sessionInfo.getCdnLink());

                                // These AppConfig statics are process-wide feature switches for
                                // the session; they are not persisted.
                                AppConfig.limitsPopupFrequency  = (sessionInfo.getLimitsPopupFrequency());
                                AppConfig.showLimitsPopup = (sessionInfo.isShowLimitsPopup());
                                AppConfig.showMecaniqueFeature = (sessionInfo.isShowMecaniqueFeature());
                                AppConfig.showDashboardBanner = (sessionInfo.getDashboardBanner().isShowBanner());
                                AppConfig.showCircularTransfer = (sessionInfo.isShowCircularTransfer());
                                AppConfig.circularNumber = (sessionInfo.getCircularNumber());
                                AppConfig.limitsPopupSentence = (sessionInfo.getLimitsPopupSentence());
                                userPrefs.saveFlag("is_donation", sessionInfo.getDashboardBanner().isDonation());
                                userPrefs.saveFlag("is_pfm", sessionInfo.getUserState().isPfm());
                                userPrefs.saveFlag("is_portfolio", sessionInfo.getUserState().isPortfolio());

                                // Ids are joined with commas, for example [7, 12, 30] gives
                                // "7,12,30". Nothing is saved when the list is null or empty, so
                                // an earlier saved value stays.
                                if (sessionInfo.getUserState().getPortfolioIds() != null && sessionInfo.getUserState().getPortfolioIds().size() > 0) {
                                    String ids = "";
                                    for (int i = 0; i < sessionInfo.getUserState().getPortfolioIds().size(); i++) {
                                        if (i == 0) {
                                            ids = ids + sessionInfo.getUserState().getPortfolioIds().get(i);
                                        } else {
                                            ids = ids + "," + sessionInfo.getUserState().getPortfolioIds().get(i);
                                        }
                                    }
                                    userPrefs.savePortfoliosIds(ids);
                                }


                                // loginInfo has not changed since the outer mapping, so this
                                // repeat gives the same corporate flag and access type.
                                if (loginInfo.getWebsite().contains("Retail")) {
                                    corporate = false;
                                } else if (loginInfo.getWebsite().contains("Corporate")) {
                                    corporate = true;
                                }

                                if (loginInfo.getWebsite().toLowerCase().contains("retail") && loginInfo.getWebsite().toLowerCase().contains("standard")) {

                                    // Retail Standard Search keywords: 'retail', 'standard'
                                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailStandardType);
                                } else if (loginInfo.getWebsite().toLowerCase().contains("retail") && loginInfo.getWebsite().toLowerCase().contains("full")) {

                                    // Retail Full Search keywords: 'retail', 'full'
                                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailFullType);
                                } else if (loginInfo.getWebsite().toLowerCase().contains("retail") && loginInfo.getWebsite().toLowerCase().contains("limited")) {

                                    // Retail Limited Search keywords: 'retail', 'limited'
                                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailLimitedType);
                                } else if (loginInfo.getWebsite().toLowerCase().contains("corporate") && loginInfo.getWebsite().toLowerCase().contains("standard")) {

                                    // Corp Standard Search keywords: 'corporate', 'standard'
                                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpStandardType);
                                } else if (loginInfo.getWebsite().toLowerCase().contains("corporate") && loginInfo.getWebsite().toLowerCase().contains("full")) {

                                    // Corp Full Search keywords: 'corporate', 'full'
                                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpFullProfile);
                                }


                                UserPreferences.getInstance(activity).saveCorporate(corporate);
                                AppUtils.showToast(activity, activity.getString(R.string.logged_in));

                                setCompanyId(loginInfo.getPhone());
                                setProfileId(loginInfo.getEmail());
                                setLastUsername(loginInfo.getName());
                                setCustomerId(loginInfo.getCity());

                                prefs.edit().commit();
                                Intent intent = new Intent(activity, Menu_EbankingActivity.class);
                                intent.putExtra("RETAIL_OR_CORPORATE_KEY", corporate);
                                intent.putExtra("USERNAME_KEY", loginInfo.getName());
                                intent.putExtra("COOKIE", "");
                                accounts = new ArrayList<AccountBean>();
                                accountList = new ArrayList<AccountBean>();
                                loans = new ArrayList<LoansBean>();
                                // Reads the progressDialog field when the callback runs, which is
                                // the dialog created after signUserTask.execute(), and hands it to
                                // the account load.
                                new AccountsLoadTask2(activity, intent, true, true, progressDialog, 1, accounts, 1, accountList, 1, loans)
                                        .execute();
                            }

                            @Override
                            public void onError(Object result) {
                                // The null check covers a dialog that was never shown.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                AppUtils.showToast(activity, activity.getString(R.string.service_unavailable));
                            }
                        });
                        signUserTask.execute();
                        // A fresh dialog covers the signing step; the field now points to it for
                        // both callbacks.
                        progressDialog = ProgressHelper.showProgress(activity);
                    }
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.invalid_login));
                }

            }
        } catch (Exception e) {
            // Any exception, including a null loginInfo after a failed XML parse, ends here with
            // the generic error toast.
            AppUtils.showToast(activity, activity.getString(R.string.something_wrong));
            HttpUtils.logError(e);
        }
    }

}
