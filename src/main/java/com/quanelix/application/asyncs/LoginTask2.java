/*
 * Logs a user in by POSTing a form-encoded username and password over HTTPS on a background
 * thread, then parses the XML reply into a ContactDetails bean. Back on the UI thread it routes on
 * that bean: to the terms screen, to an error toast, or on to a full login. A full login stores
 * the profile type and corporate flag, records identifiers in static fields, runs SignUserTask for
 * session tokens and feature flags, then hands a menu intent to AccountsLoadTask2. Cookies are
 * shared through HttpUtils.cookies: they are sent with the request and replaced by the response's
 * Set-Cookie values. Failures show a retry toast and dismiss the progress indicator.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Xml;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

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
import com.quanelix.application.utils.TrustAllSocketFactory;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.conn.ssl.DefaultHostnameVerifier;
import cz.msebera.android.httpclient.conn.ssl.SSLConnectionSocketFactory;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.IOException;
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

public class LoginTask2 extends AsyncTask<Void, Void, String> {
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance and any other class see the identifiers of the last accepted
     * login; they stay empty strings until onPostExecute sets them, and the public setters let
     * other code overwrite them.
     */
    private static String userName = "";
    private static String companyId = "";
    private static String profileId = "";
    private static String customerId = "";
    private static String accessCode = "";
    Activity activity;
    String username;
    String password;
    ContactDetails loginBean;
    ACProgressFlower progress;
    boolean keepSignedIn;
    /**
     * Built in the constructor on the calling thread; onPostExecute only commits an edit on it.
     */
    EncryptedSharedPreferences preferences;
    /**
     * Defaults to false and stays false when the website field contains neither "Retail" nor
     * "Corporate".
     */
    boolean isCorporate;
    /**
     * Created fresh in the SignUserTask success callback and passed to AccountsLoadTask2 to fill.
     */
    ArrayList<AccountBean> accounts, savingsAccounts;
    ArrayList<LoansBean> loans;

    public LoginTask2(Activity activity,ACProgressFlower progress,String username,String password , boolean keepSignedIn) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.progress = progress;
        this.keepSignedIn = keepSignedIn;
        this.preferences = UserPreferences.createPrefs(activity,"SBA");
    }

    public static String getCompanyId() {
        return companyId;
    }

    public static String getAccessCode() {
        return accessCode;
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static String getProfileId() {
        return profileId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setCompanyId(String companyId) {
        LoginTask2.companyId = companyId;
    }

    public static void setAccessCode(String accessCode) {
        LoginTask2.accessCode = accessCode;
    }

    public static void setCustomerId(String customerId) {
        LoginTask2.customerId = customerId;
    }

    public static void setProfileId(String profileId) {
        LoginTask2.profileId = profileId;
    }

    public static void setUserName(String userName) {
        LoginTask2.userName = userName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // This only warns the user; the task is not cancelled, so doInBackground still runs
            // and ends in its catch path if the network is down.
            if (!AppUtils.isNetworkAvailable(activity))
                AppUtils.showToast(activity, activity.getString(R.string.networkAccessError));
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = "";
        // The token comes from SavedLoginLoadTask and is used only when HttpUtils.decodeStream
        // reads the reply.
        String token = SavedLoginLoadTask.getLoadedToken();

        try {
            LoginResponseHandler handler = new LoginResponseHandler();
            // The two arrays are paired by index, and the loop that builds params2 uses a fixed
            // count of 2, so both must keep exactly two entries.
            String[] paramsName = new String[]{"username", "password"};
            String[] paramsValue = new String[]{username, password};

            URL url = new URL("https://e-banking.bank-login.example/FR-New-IB/ARC/Auth?");

            HttpsURLConnection conn;

            SSLContext sslContext = null;
            TrustAllSocketFactory trustAllSocketFactory = null;
            // With pinning on, the SSLContext is initialised with PinnedTrustManager and wrapped
            // in TrustAllSocketFactory, whose sslContext later supplies the socket factory;
            // otherwise a plain TLS context is used.
            if(AppConfig.certificatePinningEnabled) {
                PinnedTrustManager pinnedTrustManager = new PinnedTrustManager();

                sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                } catch (NoSuchAlgorithmException e) {
                }

                try {
                    sslContext.init(null, new PinnedTrustManager[]{pinnedTrustManager}, null);
                } catch (KeyManagementException e) {
                }

                try {
                    trustAllSocketFactory = new TrustAllSocketFactory(sslContext);
                } catch (KeyManagementException e) {
                } catch (UnrecoverableKeyException e) {
                } catch (NoSuchAlgorithmException e) {
                } catch (KeyStoreException e) {
                }

                if (trustAllSocketFactory != null) {
                    new SSLConnectionSocketFactory(trustAllSocketFactory.sslContext,
                            new DefaultHostnameVerifier());
                }


            } else {
                sslContext = SSLContext.getInstance("TLS");
                // Passing null for all three arguments makes JSSE use the installed default key
                // managers, trust managers and random source.
                sslContext.init(null, null, null);
            }
            conn = (HttpsURLConnection) url.openConnection();
            if(AppConfig.certificatePinningEnabled){
                // If trustAllSocketFactory is still null here, this line throws a
                // NullPointerException, which the generic catch turns into the retry toast.
                conn.setSSLSocketFactory(trustAllSocketFactory.sslContext.getSocketFactory());
            }else{
                conn.setSSLSocketFactory(sslContext.getSocketFactory());
                // A hostname verifier is set only in the non-pinned branch; the pinned branch
                // keeps the connection's default.
                conn.setHostnameVerifier(new DefaultHostnameVerifier());
            }

            try{
                // Each stored cookie is cut at its first ';', so "JSESSIONID=abc; Path=/" is sent
                // as "JSESSIONID=abc", one Cookie header per entry. If the list is null the
                // exception is logged and the request goes out without cookies.
                for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                    conn.addRequestProperty("Cookie", HttpUtils.cookies.get(i).split(";", 2)[0]);
                }
            }catch (Exception ex){
                HttpUtils.logError(ex);
            }
            List<NameValuePair> params2 = new ArrayList<NameValuePair>();
            // Builds the pairs that buildQuery turns into the form body, e.g.
            // username=...&password=....
            for (int i = 0; i < 2; i++)
                params2.add(new BasicNameValuePair(paramsName[i], paramsValue[i]));

            // Timeouts are in milliseconds: 100 seconds to read and 150 seconds to connect.
            conn.setReadTimeout(100000);
            conn.setConnectTimeout(150000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The query is built twice, once for this header and once for the body, so both calls
            // must produce the same string.
            conn.addRequestProperty("Content-length", HttpUtils.buildQuery(params2).length() + "");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");


            // Opening the output stream opens the connection, so the later connect() call is
            // ignored; the body must be fully written and closed before the input stream is read.
            OutputStream outputStream = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(HttpUtils.buildQuery(params2));
            writer.flush();
            writer.close();
            outputStream.close();
            conn.connect();
            // HttpURLConnection throws an IOException from getInputStream for error status codes,
            // which lands in the IOException catch with loginBean left null.
            response = HttpUtils.decodeStream(conn.getInputStream(), token);
            // Replaces the shared cookie list with this response's Set-Cookie values; when the
            // header is absent the list becomes null.
            HttpUtils.cookies = conn.getHeaderFields().get("Set-Cookie");

            // The handler collects its result in handler.data; if parsing throws, loginBean stays
            // null.
            Xml.parse(response,handler);
            loginBean = handler.data;

        }catch (IOException ex){
            HttpUtils.logError(ex);
            // onPostExecute still runs after this, finds loginBean null, and takes its null branch
            // as well.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AppUtils.showToast(activity, activity.getString(R.string.verifyTryAgain));
                }
            });

        }catch (Exception ex){
            HttpUtils.logError(ex);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    AppUtils.showToast(activity, activity.getString(R.string.verifyTryAgain));
                }
            });

        }


        // The returned text is unused downstream; onPostExecute works from the loginBean field
        // instead.
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // A null bean means the request, the TLS setup or the XML parse failed in
            // doInBackground.
            if (loginBean==null) {
                AppUtils.showToast(activity, activity.getString(R.string.verifyTryAgain));
                if(!activity.isFinishing()) {
                    progress.dismiss();
                }
                return;
            }

            // The address field carries the login status: only "1", compared case-insensitively,
            // continues; any other value shows the retry toast.
            if (loginBean.getAddress().equalsIgnoreCase("1")) {
                //start terms and conditions activity
                if (loginBean.getWebsite().equals("terms and conditions page") || loginBean.getZipCode().equals("EVERY.LOGIN")) {
                    // Request code 2 returns control to the activity's onActivityResult. The phone
                    // field is sent as the company id, matching the mapping used further down.
                    Intent termsAndConditions = new Intent(activity, TermsAndConditionsActivity.class);
                    termsAndConditions.putExtra("user", loginBean.getName());
                    termsAndConditions.putExtra("companyId", loginBean.getPhone());
                    activity.startActivityForResult(termsAndConditions, 2);
                } else {
                // This check is case-sensitive, while the chain below lowercases the text. So
                // "Corporate Full" sets isCorporate to true and saves corpFullProfile, but
                // "corporate full" saves the same key and leaves isCorporate false. "Corporate
                // Limited" matches no branch and keeps the previously saved access key.
                if (loginBean.getWebsite().contains("Retail")) {
                    //retail login
                    isCorporate = false;
                } else if (loginBean.getWebsite().contains("Corporate")) {
                    //corporate login
                    isCorporate = true;
                }
                if (loginBean.getWebsite().toLowerCase().contains("retail") && loginBean.getWebsite().toLowerCase().contains("standard")){
                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailStandardType);
                }else if (loginBean.getWebsite().toLowerCase().contains("retail") && loginBean.getWebsite().toLowerCase().contains("full")){
                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailFullType);
                }else if (loginBean.getWebsite().toLowerCase().contains("retail") && loginBean.getWebsite().toLowerCase().contains("limited")){
                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailLimitedType);
                }else if (loginBean.getWebsite().toLowerCase().contains("corporate") && loginBean.getWebsite().toLowerCase().contains("standard")){
                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpStandardType);
                }else if (loginBean.getWebsite().toLowerCase().contains("corporate") && loginBean.getWebsite().toLowerCase().contains("full")){
                    UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpFullProfile);
                }

                // Saved in every case, so a website matching neither word stores false.
                UserPreferences.getInstance(activity).saveCorporate(isCorporate);

                // Bean fields map by position: phone to companyId, email to profileId, name to
                // userName and city to customerId. They are set before SignUserTask runs, so that
                // task can read them through the static getters.
                setCompanyId(loginBean.getPhone());
                setProfileId(loginBean.getEmail());
                setUserName(loginBean.getName());
                setCustomerId(loginBean.getCity());
                preferences.edit().commit();

                SignUserTask signUserTask = new SignUserTask(activity, false, false, new SignUserTask.SignUserCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // onSuccess runs after onPostExecute has returned, so exceptions here,
                        // such as a null dashboard banner or user state, are not caught by its try
                        // block.
                        SessionInfo sessionInfo = (SessionInfo) object;
                        UserPreferences userPreferences = UserPreferences.getInstance(activity);
                        userPreferences.saveAccessToken(sessionInfo.getAccessToken());
                        userPreferences.saveExpiresIn(sessionInfo.getExpiresIn());
                        userPreferences.saveRefreshToken(sessionInfo.getRefreshToken());
                        userPreferences.saveRefreshTokenHeader(sessionInfo.getRefreshTokenHeader());
                        userPreferences.saveEnrollmentDate(sessionInfo.getEnrollmentStartDate());
                        userPreferences.saveCdnLink(sessionInfo.getCdnLink());

                        // These AppConfig values are process-wide statics, overwritten on every
                        // successful sign-in.
                        AppConfig.limitsPopupFrequency = sessionInfo.getLimitsPopupFrequency();
                        AppConfig.showLimitsPopup = sessionInfo.isShowLimitsPopup();
                        AppConfig.showMecaniqueFeature = sessionInfo.isShowMecaniqueFeature();
                        AppConfig.showDashboardBanner = sessionInfo.getDashboardBanner().isRefreshing();
                        AppConfig.showCircularTransfer = sessionInfo.isShowCircularTransfer();
                        AppConfig.circularNumber = sessionInfo.getCircularNumber();
                        AppConfig.limitsPopupSentence = sessionInfo.getLimitsPopupSentence();

                        userPreferences.saveFlag("is_donation", sessionInfo.getDashboardBanner().isDonation());
                        userPreferences.saveFlag("is_pfm", sessionInfo.getUserState().isPfm());
                        userPreferences.saveFlag("is_portfolio", sessionInfo.getUserState().isPortfolio());
                        // Joins the ids with commas, e.g. [4, 9, 12] becomes "4,9,12". A null or
                        // empty list saves nothing, so a previously saved value remains.
                        if (sessionInfo.getUserState().getPortfolioIds() != null && sessionInfo.getUserState().getPortfolioIds().size() > 0) {
                            String ids = "";
                            for (int i = 0; i < sessionInfo.getUserState().getPortfolioIds().size(); i++) {
                                if (i == 0) {
                                    ids += sessionInfo.getUserState().getPortfolioIds().get(i);
                                } else {
                                    ids += "," + sessionInfo.getUserState().getPortfolioIds().get(i);
                                }
                            }
                            userPreferences.savePortfoliosIds(ids);
                        }

                        // The intent is not started here; it travels to AccountsLoadTask2 together
                        // with the progress indicator.
                        Intent intent = new Intent(activity, Menu_EbankingActivity.class);
                        intent.putExtra("RETAIL_OR_CORPORATE_KEY", isCorporate);
                        intent.putExtra("USERNAME_KEY", loginBean.getName());
                        intent.putExtra("COOKIE", "");
                        intent.putExtra("RETAIL_OR_CORPORATE_KEY", isCorporate);
                        intent.putExtra("USERNAME_KEY", loginBean.getName());
                        intent.putExtra("COOKIE", "");

                        // New lists on each success, so data from an earlier login is never passed
                        // to the loader.
                        accounts = new ArrayList<>();
                        savingsAccounts = new ArrayList<>();
                        loans = new ArrayList<>();
                        AccountsLoadTask2 loadTask = new AccountsLoadTask2(activity, intent, true,
                                true, progress, 1, accounts, 1,
                                savingsAccounts, 1, loans);
                        loadTask.execute();
                    }

                    @Override
                    public void onError(Object object) {
                        // Dismissal is skipped while the activity is finishing, matching the other
                        // failure paths.
                        AppUtils.showToast(activity, activity.getString(R.string.verifyTryAgain));
                        if(!activity.isFinishing()) {
                            progress.dismiss();
                        }

                    }
                });
                // Started from onPostExecute, which runs on the UI thread as execute() requires.
                signUserTask.execute();
            }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.verifyTryAgain));
                if(!activity.isFinishing()) {
                    progress.dismiss();
                }
            }
        }catch (Exception ex){
            // Exceptions while routing are only logged, so no toast is shown and the progress
            // indicator is left as it is.
            HttpUtils.logError(ex);
        }
    }
}
