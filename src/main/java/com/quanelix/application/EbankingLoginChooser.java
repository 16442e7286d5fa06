/*
 * E-banking login screen: it lays out the form, restores remembered credentials from
 * UserPreferences, and on a login tap picks one of three routes from the loaded token and the
 * chosen tab. A token other than R13 goes straight to LoginTask3. The SMS tab also starts the SMS
 * Retriever and sends an empty OTP. The keypad tab clears WebView cookies, posts a self-submitting
 * form into a hidden WebView, and 5 seconds later posts it again with a timestamp field; the page
 * body comes back through a JavaScript bridge that feeds extracted strings to LoginTask3. The
 * fields username, pin and otp, and the flags smsLoginSelected, htmlReceived and menuOpened, are
 * shared between the click handlers, the tasks and the bridge. Credentials fetched by UserInfoTask
 * drive a separate enroll login through LoginTask and AccountsLoadTask2.
 */
package com.quanelix.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.quanelix.application.asyncs.LoginTask;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.UserInfoTask;
import com.quanelix.application.beans.LoginCredentials;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.fragments.RegistrationPromptDialog;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.ConnectivityUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ProviderService;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;

public class EbankingLoginChooser extends GlobalActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the "forFirstLogin" intent extra and passed unchanged to every LoginTask3 this
     * screen starts.
     */
    boolean firstLogin = false;
    /**
     * Context alias that the listeners, dialogs and tasks use instead of qualifying this.
     */
    Activity activity = EbankingLoginChooser.this;

    boolean ready = true;
    /**
     * Reset to false before each timestamped post and set true by the bridge; a watchdog 10
     * seconds after each page finish closes the screen if it is still false.
     */
    boolean htmlReceived = false;
    /**
     * Makes the bridge start the credential login once per attempt: it is set after
     * saveCredentialsAndLogin returns, and cleared on resume, finish and destroy.
     */
    boolean menuOpened = false;
    /**
     * Tracks the radio group: true for the SMS tab, false for the keypad tab. It decides between
     * the SMS and WebView routes when the token is R13.
     */
    boolean smsLoginSelected = true;
    boolean rememberChoice = true;

    /**
     * Set by the first-time registration link so that unchecking the remember box does not open
     * the clear-credentials confirmation; touching the box resets it.
     */
    boolean firstTimeRegistering = false;
    /**
     * Set after the login button starts biometric auth with remembered credentials. In the SMS
     * route, loadAccounts only calls LoginTask3 while it is true; "remember now" sets it back to
     * false.
     */
    boolean pendingRegistration = false;

    /**
     * Assigned by LoginPageLoaderTask; RandomFormLoaderTask reuses the same instance, so the first
     * task must have run before the second.
     */
    WebView loginWebView;
    /**
     * Holds the last generated self-submitting form that was loaded into the WebView.
     */
    String formHtml;

    /**
     * Quoted strings pulled from the successful login page; saveCredentialsAndLogin passes its
     * first two entries to LoginTask3.
     */
    ArrayList<String> credentials;
    TextView loginButton;

    TextView firstTimeRegLink;
    TextView careersLink;
    TextView enrollLink;

    /**
     * username, otp and pin are trimmed snapshots taken when login starts; the WebView tasks build
     * their forms from these fields later, so they must be set first.
     */
    String username;
    String otp;
    String pin;

    CheckBox rememberCheckBox;

    EditText usernameField;
    EditText pinField;
    EditText otpField;

    ImageView logoImage;

    RadioGroup loginTypeGroup;

    private ProgressDialog progressDialog;

    /**
     * Null until UserInfoTask succeeds. The enroll link stays hidden until then, so its click
     * handler only runs once this is set.
     */
    LoginCredentials serviceInfo;

    /**
     * A new list is created here and in the next two fields for each enroll login and handed to
     * AccountsLoadTask2.
     */
    ArrayList<AccountBean> accounts;
    ArrayList<AccountBean> linkedAccounts;
    ArrayList<LoansBean> loans;

    /**
     * Static and cleared on every login tap; the bridge fills it from CookieManager for the
     * token-login URL once the login page is recognised.
     */
    public static String sessionCookie;

    /**
     * Created in LoginPageLoaderTask.onPreExecute and dismissed by the bridge or by a failed
     * enroll login.
     */
    ACProgressFlower progressFlower;

    RelativeLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_chooser);
        CookieSyncManager.createInstance(EbankingLoginChooser.this);
        initViews();

    }

    private void initViews() {
        backgroundLayout = findViewById(R.id.background_layout);
        logoImage = findViewById(R.id.login_logo);

        // The background resource id is stored as a string and parsed here; a non-numeric stored
        // value throws NumberFormatException.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        firstLogin = getIntent().getBooleanExtra("forFirstLogin", false);
        loginButton = (TextView) findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);
        firstTimeRegLink = (TextView) findViewById(R.id.first_time_reg_link);
        enrollLink = (TextView) findViewById(R.id.enroll_link);
        // Stays hidden until loadServiceInfo succeeds.
        enrollLink.setVisibility(View.GONE);
        careersLink = (TextView) findViewById(R.id.careers_link);
        enrollLink.setOnClickListener(this);
        firstTimeRegLink.setOnClickListener(this);
        careersLink.setOnClickListener(this);
        String firstRegTxt = firstTimeRegLink.getText().toString();
        // The text must hold a "?" with text after it, or mainStrs[1] is out of range. For
        // example, "New user? Register" gives "New user" and " Register", which is rebuilt as "New
        // user ?" plus a bold " Register".
        String[] mainStrs = firstRegTxt.split("\\?");

        SpannableStringBuilder builder = new SpannableStringBuilder(mainStrs[0] + " ?");
        StyleSpan bold = new StyleSpan(Typeface.BOLD);

        SpannableString enrollTxt = new SpannableString(mainStrs[1]);
        // The underline starts at index 1 to skip the space left after the split; the bold covers
        // the whole tail.
        enrollTxt.setSpan(new UnderlineSpan(), 1, mainStrs[1].length(), 0);
        enrollTxt.setSpan(bold, 0, mainStrs[1].length(), 0);
        builder.append(enrollTxt);
        firstTimeRegLink.setText(builder);

        String actTxt = enrollLink.getText().toString();
        // Same rebuild as above but split on ":". The text needs a ":" with something after it,
        // and the tail is bolded and underlined from its second character.
        String[] mainStrs2 = actTxt.split(":");

        SpannableStringBuilder builder2 = new SpannableStringBuilder(mainStrs2[0] + ":");

        SpannableString enrollTxt2 = new SpannableString(mainStrs2[1]);
        enrollTxt2.setSpan(new UnderlineSpan(), 1, mainStrs2[1].length(), 0);
        enrollTxt2.setSpan(bold, 0, mainStrs2[1].length(), 0);
        builder2.append(enrollTxt2);
        enrollLink.setText(builder2);
        enrollLink.setShadowLayer(2.5f, -2.0f, 2.0f, Color.BLACK);
        rememberCheckBox = (CheckBox) activity.findViewById(R.id.remember_me_checkbox);

        // INVISIBLE keeps the box's layout space while hiding it on devices without fingerprint
        // hardware.
        if (!ConnectivityUtils.isFingerprintHardwarePresent(activity)) {
            rememberCheckBox.setVisibility(View.INVISIBLE);
        }
        usernameField = (EditText) findViewById(R.id.username_field);
        pinField = (EditText) findViewById(R.id.pin_field);

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // before - count == 1 holds for a single backspace (before 1, count 0) and also for
            // replacing 3 characters with 2. Any such edit clears both fields and both remember
            // flags.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a deletion in the username clears the saved credentials
                if (before - count == 1) {
                    // Calling setText("") here fires this watcher again. It only recurses when one
                    // character was left, and then it stops on the empty field, where before and
                    // count are both 0.
                    usernameField.setText("");
                    pinField.setText("");
                    rememberCheckBox.setChecked(false);
                    UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
                    UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpField = (EditText) findViewById(R.id.otp_field);

        // Returning true consumes the touch, so the box cannot be toggled while either field is
        // empty; returning false lets the normal toggle happen.
        rememberCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                firstTimeRegistering = false;
                if (usernameField.getText().toString().equals("") || pinField.getText().toString().equals("")) {
                    AppUtils.showToast(activity, getString(R.string.fill_credentials_to_remember));
                    return true;
                }
                return false;
            }
        });

        // This runs on programmatic setChecked calls as well as on taps. Restoring the box at
        // startup, the radio handler, the dialogs and clearSavedLogin all pass through it.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    // Checking the box only asks to remember when fingerprint login has not
                    // already been saved.
                    if (!UserPreferences.getInstance(activity).getBoolean(UserPreferences.fingerprintKey, false)) {

                        showRememberDialog();
                    }
                } else {
                    // Unchecking asks before clearing saved credentials, except when the
                    // registration link caused the uncheck.
                    if (!firstTimeRegistering) {
                        confirmClearCredentials();
                    }
                }
            }
        });

        loginTypeGroup = (RadioGroup) findViewById(R.id.login_type_group);

        // Detached while the initial tab is set, so the setChecked calls below do not run
        // onCheckedChanged, which would clear the remember flags; it is attached again after the
        // tabs are set.
        loginTypeGroup.setOnCheckedChangeListener(null);

        // State sets in order: unchecked, checked, pressed.
        final int[][] RES_CHECK = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}, {android.R.attr.state_pressed}};
        // Both tabs keep white text whether checked, unchecked or pressed.
        final int[] COLORS3 = {Color.WHITE, Color.WHITE, Color.WHITE};
        final ColorStateList myList = new ColorStateList(RES_CHECK, COLORS3);
        ((RadioButton) activity.findViewById(R.id.sms_radio)).setTextColor(myList);
        ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setTextColor(myList);
        ((RadioButton) activity.findViewById(R.id.sms_radio)).setBackgroundResource(R.drawable.tab_selected);
        ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setBackgroundResource(R.drawable.tab_notselected);

        // Login button background comes from AgeThemeResources.
        loginButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // Loads the saved token that both login entry points later read through
        // SavedLoginLoadTask.getLoadedToken().
        new SavedLoginLoadTask(activity).execute();

        // Pressing Done on the OTP keyboard taps the login button; returning false leaves the
        // default editor handling in place.
        otpField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return false;
            }
        });

        // Restores remembered credentials. Checking the box here also runs the checked listener,
        // which opens the remember dialog when the fingerprint flag is false.
        if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.rememberMeKey, false)) {

            ((CheckBox) activity.findViewById(R.id.remember_me_checkbox)).setChecked(true);

            // A value still under usernameKey is moved to usernameNewKey once and the old key is
            // blanked, so later starts read only the new key.
            if (!UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameKey).isEmpty()) {
                UserPreferences.getInstance(activity).saveString(UserPreferences.usernameNewKey, UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameKey));
                UserPreferences.getInstance(activity).saveString(UserPreferences.usernameKey, "");
            }

            ((EditText) activity.findViewById(R.id.username_field)).setText(UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey));
            ((EditText) activity.findViewById(R.id.pin_field)).setText(UserPreferences.getInstance(activity).getStringValue(UserPreferences.pinKey));
            // In keypad mode, username and pin are prefilled, so focus moves to the OTP field.
            if (!UserPreferences.getInstance(activity).isSms()) {
                ((EditText) activity.findViewById(R.id.otp_field)).requestFocus();
            }

        }

        // Shows the stored mode on the tabs and writes the same flag back. The OTP field is hidden
        // in SMS mode because that route sends an empty OTP.
        if (UserPreferences.getInstance(activity).isSms()) {
            ((RadioButton) activity.findViewById(R.id.sms_radio)).setChecked(true);
            ((RadioButton) activity.findViewById(R.id.sms_radio)).setBackgroundResource(R.drawable.tab_selected);
            ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setBackgroundResource(R.drawable.tab_notselected);
            otpField.setVisibility(View.INVISIBLE);
            UserPreferences.getInstance(activity).saveSms(true);
            smsLoginSelected = true;
        } else {
            ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setChecked(true);
            ((RadioButton) activity.findViewById(R.id.sms_radio)).setBackgroundResource(R.drawable.tab_notselected);
            ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setBackgroundResource(R.drawable.tab_selected);
            otpField.setVisibility(View.VISIBLE);
            UserPreferences.getInstance(activity).saveSms(false);
            smsLoginSelected = false;
        }
        loginTypeGroup.setOnCheckedChangeListener(this);
        // Fetches the credentials for the enroll link in the background.
        loadServiceInfo();
        // Each time this screen is built the demo session is switched off and the servlet URL is
        // reset; the enroll flow switches both after its own login.
        AppConfig.demoSession = false;
        AppConfig.browserServletUrlWithQuery = "https://e-banking.bank.example/FR-New-IB/ARC/Mobile-OOB/servlet/BrowserServlet";

    }

    /**
     * Yes clears the fields, both flags and GlobalLogoutActivity session data. No checks the box
     * again and restores both flags.
     */
    private void confirmClearCredentials() {

        AlertDialog.Builder builder = new AlertDialog.Builder(EbankingLoginChooser.this);
        String message = "Are you sure you want to delete your saved username and password?";
        builder.setMessage(message);
        // Not cancelable, so the box and the flags always end in a state the user picked.
        builder.setCancelable(false);


        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                usernameField.setText("");
                pinField.setText("");
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);

                GlobalLogoutActivity.clearSessionData();

            }
        });


        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The box is checked before the flags are saved, so the checked listener reads the
                // fingerprint flag as it was before this line.
                rememberCheckBox.setChecked(true);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, true);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, true);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    /**
     * Dialog opened when the remember box is checked while fingerprint login is not saved yet.
     */
    private void showRememberDialog() {
        final Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.remember_dialog);
        final TextView remindLaterButton = (TextView) dialog.findViewById(R.id.remind_later_btn);

        final TextView rememberNowButton = (TextView) dialog.findViewById(R.id.remember_now_btn);

        remindLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberChoice = false;
                // Unchecking runs the checked listener, which opens the clear-credentials
                // confirmation unless firstTimeRegistering is set.
                rememberCheckBox.setChecked(false);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);
                dialog.dismiss();

            }
        });
        rememberNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts biometric auth, then saves both remember flags so the next login tap
                // takes the biometric branch.
                startBiometricAuth(false, 3);
                pendingRegistration = false;
                rememberChoice = true;
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, true);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, true);
                dialog.dismiss();

            }
        });
        dialog.show();


    }

    @Override
    public void loadAccounts() {

        UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, true);

        String loadedToken = SavedLoginLoadTask.getLoadedToken();
        username = usernameField.getText().toString().trim();
        pin = pinField.getText().toString().trim();
        otp = otpField.getText().toString().trim();
        // Any token other than R13 (case ignored) logs in directly and needs all three fields.
        if (!loadedToken.equalsIgnoreCase("R13")) {

            if (username.equals("") || otp.equals("") || pin.equals("")) {
                AppUtils.showToast(activity, getString(R.string.fill_userpass));
            } else {
                new LoginTask3(activity, username, otp, pin, firstLogin).execute();
            }
        } else if (!smsLoginSelected) {
            UserPreferences.getInstance(activity).saveSms(false);
            if (username.equals("") || otp.equals("") || pin.equals("")) {
                AppUtils.showToast(activity, getString(R.string.fill_userpass));
            } else {
                // Clears cookies with both the older and current CookieManager calls, then
                // flushes, so the WebView post starts without an earlier session.
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().flush();

                // The first post loads the form without reading the result. After 5000 ms the
                // timestamped post runs on the same WebView and reads the page through the bridge.
                new LoginPageLoaderTask().execute();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new RandomFormLoaderTask().execute();
                    }
                }, 5000);
            }
        } else { // SMS
            UserPreferences.getInstance(activity).saveSms(true);
            // The empty-field toast does not return. Whether login goes ahead here depends only on
            // pendingRegistration.
            if (username.equals("") || pin.equals("")) {
                AppUtils.showToast(activity, getString(R.string.fill_userpass));
            }
            if (pendingRegistration){
                startSmsRetriever();
                new LoginTask3(activity, username, "", pin, firstLogin).execute();
            }
        }
    }


    /**
     * Starts Play services SMS Retriever listening for an incoming verification SMS. Both
     * listeners are empty, so the outcome is not acted on here.
     */
    public void startSmsRetriever(){

        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        menuOpened = false;
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 111 from a child screen is passed up to this screen's caller, and this
        // screen closes.
        if (resultCode == 111) {
            setResult(111);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.keypad_dq4_radio:
                ((RadioButton) activity.findViewById(R.id.sms_radio)).setBackgroundResource(R.drawable.tab_notselected);
                ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setBackgroundResource(R.drawable.tab_selected);
                int[][] RES_CHECK = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}, {android.R.attr.state_pressed}};
                int[] COLORS3 = {Color.WHITE, Color.WHITE, Color.WHITE};
                ColorStateList myList = new ColorStateList(RES_CHECK, COLORS3);
                ((RadioButton) activity.findViewById(R.id.sms_radio)).setTextColor(myList);
                ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setTextColor(myList);
                smsLoginSelected = false;
                otpField.setVisibility(View.VISIBLE);
                UserPreferences.getInstance(activity).saveSms(false);
                rememberChoice = false;
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);
                rememberCheckBox.setChecked(false);
                break;

            case R.id.sms_radio:
                ((RadioButton) activity.findViewById(R.id.sms_radio)).setBackgroundResource(R.drawable.tab_selected);
                ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setBackgroundResource(R.drawable.tab_notselected);
                final int[][] RES_CHECK_SMS = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}, {android.R.attr.state_pressed}};
                final int[] COLORS3_SMS = {Color.WHITE, Color.WHITE, Color.WHITE};
                final ColorStateList myListSMS = new ColorStateList(RES_CHECK_SMS, COLORS3_SMS);
                ((RadioButton) activity.findViewById(R.id.sms_radio)).setTextColor(myListSMS);
                ((RadioButton) activity.findViewById(R.id.keypad_dq4_radio)).setTextColor(myListSMS);
                smsLoginSelected = true;
                otpField.setVisibility(View.INVISIBLE);
                UserPreferences.getInstance(activity).saveSms(true);
                rememberChoice = false;
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);
                rememberCheckBox.setChecked(false);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.careers_link:
                // Opens the careers page in an external browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bank.example/en/Careers?"));

                activity.startActivity(intent);
                break;
            case R.id.enroll_link:

                // The enroll link logs in with the credentials UserInfoTask fetched. On success it
                // sets AppConfig.demoSession and the alternate servlet URL, then saves the
                // returned tokens.
                new LoginTask(activity, serviceInfo.getUserId(), serviceInfo.getPassword(), false, new LoginTask.LoginCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        AppConfig.demoSession = true;
                        AppConfig.browserServletUrlWithQuery = "https://e-banking.bank.example/FR-DEMO/ARC/Mobile-OOB/servlet/BrowserServlet";
                        SessionInfo responseObj = (SessionInfo) response;
                        UserPreferences.getInstance(activity).saveAccessToken(responseObj.getAccessToken());
                        UserPreferences.getInstance(activity).saveExpiresIn(responseObj.getExpiresIn());
                        UserPreferences.getInstance(activity).saveRefreshToken(responseObj.getRefreshToken());
                        UserPreferences.getInstance(activity).saveRefreshTokenHeader(responseObj.getRefreshTokenHeader());
                        UserPreferences.getInstance(activity).saveCdnLink(responseObj.getCdnLink());
                        // isRetail is true only when the role contains "Corporate" and not
                        // "Retail". "Corporate Full" gives true; "Retail Standard" and "Admin"
                        // give false. The same value goes to saveCorporate and to
                        // RETAIL_OR_CORPORATE_KEY.
                        boolean isRetail = true;
                        if (responseObj.getRole().contains("Retail") || !responseObj.getRole().contains("Corporate")) {
                            isRetail = false;
                        }
                        // Access type is matched on lower-cased substrings and the first match
                        // wins: "Retail Full Standard" gives retail standard. A role matching none
                        // of these, such as "Corporate Limited", leaves accessKey unchanged.
                        if (responseObj.getRole().toLowerCase().contains("retail") && responseObj.getRole().toLowerCase().contains("standard")) {
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailStandardType);
                        } else if (responseObj.getRole().toLowerCase().contains("retail") && responseObj.getRole().toLowerCase().contains("full")) {
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailFullType);

                        } else if (responseObj.getRole().toLowerCase().contains("retail") && responseObj.getRole().toLowerCase().contains("limited")) {
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailLimitedType);

                        } else if (responseObj.getRole().toLowerCase().contains("corporate") && responseObj.getRole().toLowerCase().contains("standard")) {
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpStandardType);
                        } else if (responseObj.getRole().toLowerCase().contains("corporate") && responseObj.getRole().toLowerCase().contains("full")) {
                            UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpFullProfile);
                        }

                        // Saving the role to the preferences
                        UserPreferences.getInstance(activity).saveCorporate(isRetail);
                        LoginTask2.setCompanyId(responseObj.getCompanyId());
                        LoginTask2.setUserName(responseObj.getUser());
                        UserPreferences.getInstance(activity).saveFlag("is_pfm", responseObj.getUserState().isPfm());
                        // The menu intent is not started here; it is handed to AccountsLoadTask2
                        // together with three empty lists.
                        Intent intent = new Intent(activity, Menu_EbankingActivity.class);
                        intent.putExtra("RETAIL_OR_CORPORATE_KEY", isRetail);
                        intent.putExtra("USERNAME_KEY", responseObj.getUser());
                        intent.putExtra("COOKIE", "");
                        intent.putExtra("COOKIE", "");
                        accounts = new ArrayList<>();
                        linkedAccounts = new ArrayList<>();
                        loans = new ArrayList<>();
                        new AccountsLoadTask2(activity, intent, true, true, progressFlower, 1, accounts, 1, linkedAccounts, 1, loans).execute();
                    }

                    @Override
                    public void onFailure(Object response) {
                        // Dismisses the progress only if it exists and the screen is not closing,
                        // then shows a failure toast.
                        if (!activity.isFinishing() && progressFlower != null) {
                            progressFlower.dismiss();
                        }
                        AppUtils.showToast(activity, activity.getString(R.string.login_failed));

                    }


                }).execute();
                break;
            case R.id.button_login:
                // Takes trimmed snapshots of the fields that the login tasks and the WebView forms
                // read, and clears the previous session cookie.
                String loadedToken = SavedLoginLoadTask.getLoadedToken();

                username = usernameField.getText().toString().trim();
                pin = pinField.getText().toString().trim();
                otp = otpField.getText().toString().trim();
                sessionCookie = "";

                // Without fingerprint hardware, the same three routes as loadAccounts apply, but
                // the SMS route requires both username and pin before logging in.
                if (!ConnectivityUtils.isFingerprintHardwarePresent(activity)) {

                    if (!loadedToken.equalsIgnoreCase("R13")) {

                        if (username.equals("") || otp.equals("") || pin.equals("")) {
                            AppUtils.showToast(activity, getString(R.string.fill_userpass));
                        } else {
                            new LoginTask3(activity, username, otp, pin, firstLogin).execute();
                        }
                    } else if (!smsLoginSelected) {
                        UserPreferences.getInstance(activity).saveSms(false);
                        if (username.equals("") || otp.equals("") || pin.equals("")) {
                            AppUtils.showToast(activity, getString(R.string.fill_userpass));
                        } else {
                            CookieManager.getInstance().removeSessionCookie();
                            CookieManager.getInstance().removeAllCookie();
                            CookieManager.getInstance().removeAllCookies(null);
                            CookieManager.getInstance().removeSessionCookies(null);
                            CookieManager.getInstance().flush();

                            new LoginPageLoaderTask().execute();

                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new RandomFormLoaderTask().execute();
                                }
                            }, 5000);
                        }
                    } else { // SMS
                        UserPreferences.getInstance(activity).saveSms(true);
                        if (username.equals("") || pin.equals("")) {
                            AppUtils.showToast(activity, getString(R.string.fill_userpass));
                        } else {
                            startSmsRetriever();
                            new LoginTask3(activity, username, "", pin, firstLogin).execute();

                        }
                    }
                } else {


                    // With both remember and fingerprint flags saved, login goes through biometric
                    // auth first. Keypad mode needs all three fields before the prompt; SMS mode
                    // does not.
                    if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.rememberMeKey, false)
                            && UserPreferences.getInstance(activity).getBoolean(UserPreferences.fingerprintKey, false)) {
                        if (!UserPreferences.getInstance(activity).isSms()) {
                            if (username.equals("") || otp.equals("") || pin.equals("")) {
                                AppUtils.showToast(activity, getString(R.string.fill_userpass));
                            } else {
                                startBiometricAuth(false, 3);
                            }
                        } else {
                            startBiometricAuth(false, 3);
                        }
                        // Lets loadAccounts proceed on the SMS route after the biometric step.
                        pendingRegistration = true;
                    } else {
                        // Without saved biometrics, the direct route here needs only username and
                        // pin, so the OTP may be empty.
                        if (!loadedToken.equalsIgnoreCase("R13")) {

                            if (username.equals("") || pin.equals("")) {
                                AppUtils.showToast(activity, getString(R.string.fill_userpass));
                            } else {
                                new LoginTask3(activity, username, otp, pin, firstLogin).execute();
                            }
                        } else if (!smsLoginSelected) {
                            UserPreferences.getInstance(activity).saveSms(false);
                            if (username.equals("") || otp.equals("") || pin.equals("")) {
                                AppUtils.showToast(activity, getString(R.string.fill_userpass));
                            } else {
                                CookieManager.getInstance().removeSessionCookie();
                                CookieManager.getInstance().removeAllCookie();
                                CookieManager.getInstance().removeAllCookies(null);
                                CookieManager.getInstance().removeSessionCookies(null);
                                CookieManager.getInstance().flush();

                                new LoginPageLoaderTask().execute();

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        new RandomFormLoaderTask().execute();
                                    }
                                }, 5000);
                            }
                        } else { // SMS
                            UserPreferences.getInstance(activity).saveSms(true);
                            if (username.equals("") || pin.equals("")) {
                                AppUtils.showToast(activity, getString(R.string.fill_userpass));
                            } else {
                                startSmsRetriever();
                                new LoginTask3(activity, username, "", pin, firstLogin).execute();
                            }
                        }
                    }
                }
                // ProviderService starts on every tap, whichever route ran and even when
                // validation failed.
                startService(new Intent(activity, ProviderService.class));
                break;

            case R.id.first_time_reg_link:
                // Set before unchecking so the checked listener skips the clear confirmation; the
                // fields and flags are then cleared and the registration prompt is shown.
                firstTimeRegistering = true;

                rememberCheckBox.setChecked(false);
                usernameField.setText("");
                pinField.setText("");
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
                UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);
                RegistrationPromptDialog.newInstance().show(getFragmentManager(), "FirstTimeReg_Fragment");
                break;
        }

    }

    @Override
    public void onDataRefreshed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuOpened = false;
    }

    @Override
    public void onAccountsLoaded() {

    }

    @Override
    public void clearSavedLogin() {
        rememberCheckBox.setChecked(false);
        UserPreferences.getInstance(activity).saveFlag(UserPreferences.rememberMeKey, false);
        UserPreferences.getInstance(activity).saveFlag(UserPreferences.fingerprintKey, false);
        AccountsFragment.instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses cookie syncing while the screen is in the background; onResume restarts it.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on resume lets a later bridge callback start the credential login
        // again.
        menuOpened = false;
        CookieSyncManager.getInstance().startSync();
    }


    /**
     * Exposed to page JavaScript as HTMLOUT. RandomFormLoaderTask calls showHTML with the body's
     * innerHTML each time a page finishes loading.
     */
    class HtmlOutputBridge {
        @JavascriptInterface
        public void showHTML(String html) {
            htmlReceived = true;
            // A body containing doFormBasedAuthentication counts as a successful login: cookies
            // are synced, the session cookie is captured, and the quoted strings are extracted.
            if (html.contains("doFormBasedAuthentication")) {
                CookieSyncManager.getInstance().sync();


                if (!AppConfig.certificatePinningEnabled) {
                    sessionCookie = CookieManager.getInstance().getCookie("https://e-banking.bank.example/FR-New-IB/ARC/TokenLogin?");
                } else {
                    sessionCookie = CookieManager.getInstance().getCookie("https://e-banking.bank.example/FR-New-IB/ARC/TokenLogin?");
                }
                credentials = AppUtils.extractQuotedStrings(html);

                try {
                    // If fewer than two strings were extracted, saveCredentialsAndLogin throws;
                    // the exception is caught and logged, and menuOpened stays false.
                    if (!menuOpened) {
                        saveCredentialsAndLogin();
                        menuOpened = true;
                        if (!activity.isFinishing()) {
                            progressFlower.dismiss();
                        }
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);

                }
            } else if (html.contains("Code 400")
                    && html.contains("If this error persits please contact us")
                    && html.contains("An error  has occured!")) {
                new RandomFormLoaderTask().execute();
            } else if (!html.trim().startsWith("<html><body><form id=\"submit_form\"") && !html.trim().startsWith("<form id=\"submit_form\"")) {
                AppUtils.showToast(activity, activity.getString(R.string.wrong_credentials));
                if (!activity.isFinishing()) {
                    progressFlower.dismiss();
                }
            }
        }
    }

    /**
     * Saves the typed username and pin but not the OTP, then logs in with the first two strings
     * extracted from the page.
     */
    private void saveCredentialsAndLogin() throws Exception {
        UserPreferences.getInstance(activity).saveString(UserPreferences.usernameNewKey, username);
        UserPreferences.getInstance(activity).saveString(UserPreferences.pinKey, pin);

        new LoginTask3(activity, credentials.get(0), credentials.get(1), firstLogin).execute();
    }

    @Override
    public void showProgress() {
        ProgressHelper.showProgress(activity);
    }

    /**
     * doInBackground is empty, so the real work runs on the UI thread: progress is shown before,
     * and the form is built after.
     */
    class LoginPageLoaderTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                loginWebView = null;
                loginWebView = (WebView) findViewById(R.id.login_page_webview);
                // Clears cache, form data and history so no earlier page or entry carries over
                // into this post.
                loginWebView.clearCache(true);
                loginWebView.clearFormData();
                loginWebView.clearHistory();

                loginWebView.getSettings().setJavaScriptEnabled(true);
                if (!AppConfig.certificatePinningEnabled) {
                    // Field values go through AppUtils.quote. The inline script submits the form
                    // as soon as it loads, posting UserId, OneTimePassword_combination and Pin.
                    formHtml = "<html><body><form id=\"submit_form\" action=\"https://e-banking.bank.example/FR-New-IB/ARC/TokenLogin?\" method=\"post\"> UserId: <input type=\"text\" name=\"UserId\" value = " + AppUtils.quote(username) + "><br> otp: <input type=\"text\" name=\"OneTimePassword_combination\" value = " + AppUtils.quote(otp) + "><br> Pin: <input type=\"text\" name=\"Pin\" value = " + AppUtils.quote(pin) + "><br> <script type=\"text/javascript\">document.getElementById(\"submit_form\").submit();</script></form></body></html>";
                } else {
                    formHtml = "<html><body><form id=\"submit_form\" action=\"https://e-banking.bank.example/FR-New-IB/ARC/TokenLogin?\" method=\"post\"> UserId: <input type=\"text\" name=\"UserId\" value = " + AppUtils.quote(username) + "><br> otp: <input type=\"text\" name=\"OneTimePassword_combination\" value = " + AppUtils.quote(otp) + "><br> Pin: <input type=\"text\" name=\"Pin\" value = " + AppUtils.quote(pin) + "><br> <script type=\"text/javascript\">document.getElementById(\"submit_form\").submit();</script></form></body></html>";
                }
                loginWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Calling super keeps WebViewClient's default handling, which cancels the
                        // load on an SSL error.
                        super.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public void onPageFinished(WebView view, final String url) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // false lets the WebView handle the URL itself
                        return false;
                    }
                });
                // No bridge is attached yet, so the page this post returns is not read.
                loginWebView.loadDataWithBaseURL(null, formHtml, "text/html", "utf-8", null);


            } catch (Exception e) {
                HttpUtils.logError(e);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressFlower = ProgressHelper.showProgress(activity);
            } catch (Exception e) {
                HttpUtils.logError(e);

            }

        }

    }

    /**
     * Second post: it adds a timestamp field, attaches the bridge, and reads the body when loading
     * completes.
     */
    class RandomFormLoaderTask extends AsyncTask<Void, Void, Void> {
        /**
         * The previous progress value, so the body is read once each time progress rises to 100.
         * For example, 10, 70, 100, 100 reads once, and a later 30, 100 reads again.
         */
        int lastProgress = 0;

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (!AppConfig.certificatePinningEnabled) {
                    // The random field holds System.currentTimeMillis(), so each resubmission
                    // differs from the last.
                    formHtml = "<html><body><form id=\"submit_form\" action=\"https://e-banking.bank.example/FR-New-IB/ARC/TokenLogin?\" method=\"post\"> UserId: <input type=\"text\" name=\"UserId\" value = " + AppUtils.quote(username) + "><br> otp: <input type=\"text\" name=\"OneTimePassword_combination\" value = " + AppUtils.quote(otp) + "><br> Pin: <input type=\"text\" name=\"Pin\" value = " + AppUtils.quote(pin) + "><br> <input type=\"text\" name=\"random\" value = " + System.currentTimeMillis() + "><script type=\"text/javascript\">document.getElementById(\"submit_form\").submit();</script></form></body></html>";
                } else {
                    formHtml = "<html><body><form id=\"submit_form\" action=\"https://e-banking.bank.example/FR-New-IB/ARC/TokenLogin?\" method=\"post\"> UserId: <input type=\"text\" name=\"UserId\" value = " + AppUtils.quote(username) + "><br> otp: <input type=\"text\" name=\"OneTimePassword_combination\" value = " + AppUtils.quote(otp) + "><br> Pin: <input type=\"text\" name=\"Pin\" value = " + AppUtils.quote(pin) + "><br> <input type=\"text\" name=\"random\" value = " + System.currentTimeMillis() + "><script type=\"text/javascript\">document.getElementById(\"submit_form\").submit();</script></form></body></html>";
                }

                loginWebView.addJavascriptInterface(new HtmlOutputBridge(), "HTMLOUT");
                loginWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    @SuppressLint("JavascriptInterface")
                    public void onPageFinished(WebView view, String url) {
                        // Each page finish schedules its own 10-second check; if no body has
                        // reached the bridge by then, the screen shows a toast and closes.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!htmlReceived) {
                                    AppUtils.showToast(activity, activity.getString(R.string.html_load_failed));
                                    activity.finish();
                                }
                            }
                        }, 10000);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // false lets the WebView handle the URL itself
                        return false;
                    }
                });

                loginWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {

                        if (progress == 100) {
                            if (lastProgress != 100) {
                                // The javascript: URL passes the body's innerHTML to
                                // HTMLOUT.showHTML.
                                loginWebView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML)");

                            }
                        }
                        lastProgress = progress;
                        super.onProgressChanged(view, progress);
                    }
                });
                loginWebView.loadDataWithBaseURL(null, formHtml, "text/html", "utf-8", null);


            } catch (Exception e) {
                HttpUtils.logError(e);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // htmlReceived is reset here so the watchdog only counts callbacks from this post.
                ready = true;
                htmlReceived = false;
            } catch (Exception e) {
                HttpUtils.logError(e);

            }

        }

    }


    /**
     * Fetches the enroll credentials. Success shows the enroll link and stores them; failure keeps
     * the link hidden.
     */
    public void loadServiceInfo() {

        new UserInfoTask(activity, false, new UserInfoTask.UserInfoCallback() {
            @Override
            public void onSuccess(Object response) {
                enrollLink.setVisibility(View.VISIBLE);
                serviceInfo = (LoginCredentials) response;
            }

            @Override
            public void onFailure(Object response) {
                enrollLink.setVisibility(View.GONE);
            }


        }).execute();
    }
}
