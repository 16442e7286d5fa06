/*
 * Lets the user change their PIN. onClick checks the three fields locally and, if they pass,
 * starts ChangePinTask. The task posts the old, new and confirm values as a form to a change-PIN
 * endpoint chosen from the SMS preference and the pinning flag, sending the stored cookies and
 * access token, and keeps the reply text in responseBody. onPostExecute then maps known phrases in
 * that text to toasts or a success dialog. responseBody, the three password strings and the task
 * flags are activity fields shared by the click handler and the task.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.fragments.TextColorDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.PinnedTrustManager;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.TrustAllSocketFactory;
import com.quanelix.application.utils.UserPreferences;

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

public class ChangePinActivity extends GlobalLogoutActivity implements View.OnClickListener {

    EditText passwordField, oldPasswordField, confirmPasswordField;
    RelativeLayout changeButton, headerLayout;
    LinearLayout backLayout;
    TextView whatAreTheseLink;
    String message;
    WebView webView;
    /**
     * Snapshot of the three fields taken on each change click; the background task reads these
     * strings, not the EditTexts.
     */
    String oldPassword, newPassword, confirmPassword;
    /**
     * Reset at the start of each background run. It stays empty when the request fails, which
     * sends onPostExecute to its generic error toast.
     */
    String responseBody = "", requestUrl = "";
    boolean canSubmit = true;
    /**
     * Set false before each task run and true after it.
     */
    boolean taskFinished = false;
    Activity activity = this;

    /**
     * Runs from onCreate after setContentView. When pinning is off, the default SSL context is
     * installed here and again inside each request.
     */
    private void initViews() {
        oldPassword = "";
        CookieSyncManager.createInstance(this);
        if (!AppConfig.certificatePinningEnabled) {
            HttpUtils.installDefaultSslContext();
        }

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        changeButton = (RelativeLayout) findViewById(R.id.changePasswordButton);
        changeButton.setOnClickListener(this);
        changeButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));


        headerLayout = (RelativeLayout) findViewById(R.id.main_layout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance
                (activity).getStringValue(UserPreferences.headerBackgroundKey)));

        oldPasswordField = (EditText) findViewById(R.id.current_password);
        passwordField = (EditText) findViewById(R.id.new_pin);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_new_pin);

        whatAreTheseLink = (TextView) findViewById(R.id.whatAreTheeseLink);
        String content = whatAreTheseLink.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        // Underlines the whole link text, from 0 to its length, and leaves the text itself
        // unchanged.
        spannableString.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        whatAreTheseLink.setText(spannableString);
        whatAreTheseLink.setTextColor(AgeThemeResources.getAlertColor(activity));
        whatAreTheseLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.changePasswordButton:
                oldPassword = oldPasswordField.getText().toString();
                newPassword = passwordField.getText().toString();
                confirmPassword = confirmPasswordField.getText().toString();
                // Emptiness is checked on the raw text and length and equality on the trimmed
                // text, but the raw text is what gets posted. Example: a new value "123456 " and a
                // confirm value "123456" pass locally but differ in the request.
                if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) {
                    AppUtils.showToast(activity, activity.getString(R.string.fields_missing_msg));
                } else if (newPassword.trim().length() < 6 || confirmPassword.trim().length() < 6) {
                    AppUtils.showToast(activity, getString(R.string.password_lenght));
                } else if (!newPassword.trim().equals(confirmPassword.trim())) {
                    AppUtils.showToast(activity, getString(R.string.error_pass_not_matching));
                } else {
                    // A fresh task is created per click, since an AsyncTask instance runs only
                    // once.
                    ChangePinTask task = new ChangePinTask();
                    task.execute();
                }
                break;
            case R.id.whatAreTheeseLink:
                // Shows the explanation dialog under a tag that the fragment manager can find it
                // by.
                TextColorDialogFragment dialogFragment = TextColorDialogFragment.newInstance();
                dialogFragment.show(getFragmentManager(), "WhatAreTheseDialogChangePin_Fragment");
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_change_pin);
        initViews();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Any exception from clearing the WebView cache is caught and logged, so stopping never
        // fails on it.
        try {
            webView.clearCache(true);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    ACProgressFlower progressDialog;

    /**
     * Runs the network call off the UI thread; onPreExecute and onPostExecute run on the UI thread
     * around it.
     */
    class ChangePinTask extends AsyncTask<Void, Void, Void> {
        int retries = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If showing the progress dialog fails, the failure is logged and the request
                // still runs.
                progressDialog = ProgressHelper.showProgress(activity);
                canSubmit = true;
                taskFinished = false;
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                responseBody = "";
                requestUrl = "";
                // The SMS preference picks the SMS or the token variant and the pinning flag picks
                // the host, which gives four possible URLs.
                if (!UserPreferences.getInstance(activity).isSms()) {
                    if (!AppConfig.certificatePinningEnabled) {
                        requestUrl = "https://uat.bank.example/New-IB/ARC/changePinToken?";
                    } else {
                        requestUrl = "https://www.bank.example/New-IB/ARC/changePinToken?";
                    }
                } else {
                    if (!AppConfig.certificatePinningEnabled) {
                        requestUrl = "https://uat.bank-fr.example/FR-New-IB/ARC/changePinSMS";

                    } else {
                        requestUrl = "https://www.bank-fr.example/FR-New-IB/ARC/changePinSMS";
                    }
                }
                // Read before the request because decodeStream below needs it to decode the reply.
                String loadedToken = SavedLoginLoadTask.getLoadedToken();

                try {
                    // fields and values are paired by index, so their order must match.
                    String[] fields = {"OldPassword", "NewPassword", "ConfirmPassword"};
                    String[] values = {oldPassword, newPassword, confirmPassword};

                    URL url = new URL(requestUrl);
                    TrustAllSocketFactory sslSocketFactory = null;

                    if (!AppConfig.certificatePinningEnabled) {
                        HttpUtils.installDefaultSslContext();
                        HttpUtils.installDefaultSslContext();
                    } else {
                        // With pinning on, a TLS SSLContext is initialised with PinnedTrustManager
                        // and wrapped in TrustAllSocketFactory, whose sslContext later supplies
                        // the connection's socket factory.
                        final PinnedTrustManager pinnedTrustManager = new PinnedTrustManager();
                        // Create an SSLContext that uses our TrustManager
                        SSLContext context = null;

                        try {
                            context = SSLContext.getInstance("TLS");
                        } catch (NoSuchAlgorithmException e) {
                        }
                        try {
                            context.init(null, new PinnedTrustManager[]{pinnedTrustManager}, null);
                        } catch (KeyManagementException e) {
                        }


                        try {
                            sslSocketFactory = new TrustAllSocketFactory(context);
                        } catch (KeyManagementException e) {
                        } catch (UnrecoverableKeyException e) {
                        } catch (NoSuchAlgorithmException e) {
                        } catch (KeyStoreException e) {
                        }
                        if (sslSocketFactory != null) {
                            SSLConnectionSocketFactory sf = new SSLConnectionSocketFactory(
                                    sslSocketFactory.sslContext, new DefaultHostnameVerifier());
                        }
                    }

                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    if (AppConfig.certificatePinningEnabled) {
                        conn.setSSLSocketFactory(sslSocketFactory.sslContext.getSocketFactory());
                    } else {
                        conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    }

                    // If the cookie list is null or reading it fails, the error is logged and the
                    // request continues without cookies.
                    try {
                        // Only the name=value part of each stored cookie is sent back
                        for (int i = 0; i < HttpUtils.cookies.size(); i++) {
                            String cookie = HttpUtils.cookies.get(i);
                            // Example: "SID=abc; Path=/" is sent as "SID=abc".
                            conn.addRequestProperty("Cookie", HttpUtils.cookies.get(i).split(";", 2)[0]);
                        }
                    } catch (Exception ex) {
                        HttpUtils.logError(ex);
                    }
                    try {

                        List<NameValuePair> nameValuePairs = new ArrayList<>();

                        for (int i = 0; i < fields.length; i++) {
                            nameValuePairs.add(new BasicNameValuePair(fields[i], values[i]));
                        }

                        // Gives up after 15 s trying to connect or 10 s waiting for data; a
                        // timeout ends in a catch below and leaves responseBody empty.
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(15000);
                        conn.setRequestMethod("POST");

                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");

                        conn.setRequestProperty("Connection", "close");
                        // The header value is the length of the encoded query string built from
                        // the same pairs that are written below.
                        conn.addRequestProperty("Content-length", HttpUtils.buildQuery(nameValuePairs).length() + "");
                        conn.setRequestProperty("User-Agent",
                                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 " +
                                        "(KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");

                        // The stored access token is sent unchanged as the Authorization value.
                        conn.addRequestProperty("Authorization", UserPreferences.getInstance
                                (activity).getAccessToken());

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(HttpUtils.buildQuery(nameValuePairs));
                        writer.flush();
                        writer.close();
                        os.close();
                        conn.connect();

                        // getInputStream throws an IOException for HTTP error statuses of 400 and
                        // above, which leaves responseBody empty.
                        String responseEncoded = HttpUtils.decodeStream(conn.getInputStream(), loadedToken);
                        responseBody = responseEncoded;

                        // Replaces the shared cookie list with this response's Set-Cookie values
                        // for later requests.
                        HttpUtils.cookies = conn.getHeaderFields().get("Set-Cookie");


                    } catch (IOException ioex) {
                        HttpUtils.logError(ioex);

                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }

                } catch (Exception e) {
                    HttpUtils.logError(e);
                }

            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Result code 1000 is set on every completion, whatever the response said.
            setResult(1000);
            taskFinished = true;
            try {
                // Dismissal is skipped while the activity is finishing; any other dismiss failure
                // is logged.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }

            // Checks run in this order against substrings of the body. Example: a body containing
            // "Code 500" gets the authentication toast, while an empty body from a failed request
            // falls through to the final generic toast.
            if (responseBody.contains("Pin and Confirm Pin does not match")) {
                AppUtils.showToast(activity, getString(R.string.pin_not_matching));
            } else if (responseBody.contains("Error - Authentication error") || responseBody.contains("Code 500")) {
                AppUtils.showToast(activity, getString(R.string.error_authentication_pin));
            } else if (responseBody.contains("Credentials are successfully Changed")) {
                // With remember-me on, the value saved under pinKey is replaced by the new PIN.
                if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.rememberMeKey, false))
                    UserPreferences.getInstance(activity).saveString(UserPreferences.pinKey, newPassword);
                // The activity closes only after the success dialog's action runs; the error cases
                // keep the screen open for another try.
                AppUtils.showMessageDialog(activity, getString(R.string.pass_change_success_msg), new Runnable() {
                    @Override
                    public void run() {
                        ChangePinActivity.this.finish();
                    }
                });
            } else {
                AppUtils.showToast(activity, activity.getResources().getString(R.string.err_pass_conf));

            }

        }

    }


}
