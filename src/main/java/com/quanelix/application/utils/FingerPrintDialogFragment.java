/*
 * Dialog that authenticates the user either by fingerprint, through a FingerprintUiHelper bound to
 * the icon and status views, or by typing the backup password saved by ConnectivityUtils. The mode
 * field picks the layout in updateViews and decides what the action button does. onResume starts
 * the sensor only in FINGERPRINT mode, and onPause always stops it. Results go to the host
 * FingerPrintActivity: onAuthenticated after a recognised print or a correct password, or
 * otherwise onWrongPassword, onAuthenticationError or onAuthenticationCancelled. setCryptoObject
 * and the mode must be set before showing, and a static flag keeps a second instance from being
 * shown on top.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.application.R;

public class FingerPrintDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintUiHelper.Callback {
    /**
     * Defaults to FINGERPRINT. It is changed before showing by setMode or setModeWithStatus, and
     * later by enterPasswordMode or submitPassword.
     */
    private Mode mode = Mode.FINGERPRINT;

    private Button cancelButton;
    private Button actionButton;
    private View fingerprintContainer;
    private View passwordContainer;
    private EditText passwordField;
    private CheckBox enrollCheckbox;
    private TextView hintText;
    private TextView newEnrollmentHint;

    FingerprintUiHelper.Factory factory;
    private FingerprintUiHelper fingerprintHelper;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerPrintActivity activity;
    InputMethodManager inputMethodManager;
    SharedPreferences prefs;
    /**
     * Caller's status view, set only through setModeWithStatus, so it may be null.
     */
    TextView statusText;

    /**
     * Failure limit taken from the arguments and handed to the helper in onCreateView.
     */
    int retries;


    /**
     * Static, so it is shared by every instance; it is true from show until onDismiss.
     */
    static private boolean sIsShowing;

    public enum Mode {
        FINGERPRINT, NEW_FINGERPRINT_ENROLLED, PASSWORD
    }

    /**
     * Asks for the soft keyboard on the password field; enterPasswordMode posts it with a delay.
     */
    private final Runnable showKeyboardTask = new Runnable() {

        @Override
        public void run() {
            inputMethodManager.showSoftInput(getPasswordField(FingerPrintDialogFragment.this), 0);
        }
    };

    /**
     * A dialog which uses fingerprint APIs to authenticate the user, and falls back to password
     * authentication if fingerprint is not available.
     */

    public FingerPrintDialogFragment() {
    }

    /**
     * Compares the entered text exactly, without trimming, against the saved backup password. On a
     * mismatch it shows a toast and returns false.
     */
    private boolean checkPassword(String password) {

        if (password.equals(ConnectivityUtils.getBackupPassword(activity))) {
            return true;
        }
        // The entered password does not match the saved backup password.
        AppUtils.showToast(activity, activity.getResources().getString(R.string.password_incorrect));
        return false;
    }

    static void onFallbackClicked(FingerPrintDialogFragment fragment) {
        fragment.enterPasswordMode();
    }

    /**
     * Switches to password entry and stops the sensor. stopListening does nothing if listening
     * never started, as when this is called from onCreateView before onResume.
     */
    private void enterPasswordMode() {

        mode = Mode.PASSWORD;
        updateViews();

        passwordField.requestFocus();
        // Show the keyboard.
        passwordField.postDelayed(showKeyboardTask, 500);
        // Hide the fingerprint ui.
        fingerprintHelper.stopListening();
    }

    /**
     * The retry count travels in the arguments bundle, so it survives recreation of the fragment.
     */
    public static FingerPrintDialogFragment newInstance(int retryCount) {

        FingerPrintDialogFragment fragment = new FingerPrintDialogFragment();

        Bundle args = new Bundle();
        args.putInt("nbOfRetries", retryCount);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Requires the views from onCreateView. NEW_FINGERPRINT_ENROLLED shares the password layout
     * and additionally swaps the hint for the enrolment text and shows the checkbox.
     */
    private void updateViews() {
        switch ( mode) {
            case FINGERPRINT:
                cancelButton.setText(R.string.cancel);
                actionButton.setText(R.string.use_password);
                fingerprintContainer.setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.GONE);
                break;

            case NEW_FINGERPRINT_ENROLLED:
            case PASSWORD:
                cancelButton.setText(R.string.cancel);
                actionButton.setText(R.string.ok);
                fingerprintContainer.setVisibility(View.GONE);
                passwordContainer.setVisibility(View.VISIBLE);

                if ( mode == Mode.NEW_FINGERPRINT_ENROLLED) {
                    hintText.setVisibility(View.GONE);
                    newEnrollmentHint.setVisibility(View.VISIBLE);
                    enrollCheckbox.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * On a wrong password the dialog stays open and the activity is told. On a correct one the
     * field is cleared, the activity is notified, the keyboard is hidden (failures ignored) and
     * the dialog is dismissed.
     */
    private void submitPassword() {

        if (!checkPassword(passwordField.getText().toString())) {

            activity.onWrongPassword();
            return;
        }

        // After a new enrolment the checkbox choice is stored under the key that
        // showFingerprintDialog reads, so it decides the mode of later dialogs.
        if (mode == Mode.NEW_FINGERPRINT_ENROLLED) {

            // Save the current state of whether to use fingerprint for password on the device.
            SharedPreferences.Editor pref = prefs.edit();
            pref.putBoolean(getString(R.string.use_fingerprint_to_authenticate_key), enrollCheckbox.isChecked());
            pref.apply();

            if (enrollCheckbox.isChecked()) {
                // The key was invalidated by the new enrolment; a fresh one takes the new prints.
                activity.fingerprintCheck.createKey();
                mode = FingerPrintDialogFragment.Mode.FINGERPRINT;
            }
        }
        passwordField.setText("");

        activity.onAuthenticated();

        try {
            AppUtils.hideKeyboard(activity);
        } catch (Exception ex) {

        }

        dismiss();

    }

    /**
     * Called when a fingerprint is recognized.
     */
    @Override
    public void onAuthenticated() {

        // Callback from FingerprintUiHelper. Let the activity know that authentication was
        // successful.

        activity.onAuthenticated();

        try {

            if (!activity.isFinishing()) {
                // The helper reports success from a delayed callback that may arrive after the
                // activity has saved its state, hence the dismissal that allows state loss; a
                // finishing activity is left alone.
                dismissAllowingStateLoss();
            }
        } catch (Exception ex) {

            HttpUtils.logError(ex);
        }

    }

    /**
     * Sets the crypto object required for fingerprint authentication.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;

    }

    /**
     * Sets the mode used to determine whether the fingerprint or the password is asked for.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setModeWithStatus(Mode mode, TextView status) {
        this.mode = mode;
        this.statusText = status;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FingerPrintActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog; only the buttons or a result do.
        setCancelable(false);

        if (getArguments() != null) {

            // Falls back to 2 when the key is absent, though newInstance always sets it.
            retries = getArguments().getInt("nbOfRetries", 2);
        }

        factory = new FingerprintUiHelper.Factory((FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE));

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Retained across configuration changes, and onAttach then points activity at the new
        // host.
        this.setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(getString(R.string.fingerprint_title));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container, container, false);

        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // statusText is null unless setModeWithStatus was used.
                if (statusText != null)
                    statusText.setText("Enable Fingerprint");
                // User canceled the fingerprint dialog
                getHostActivity(FingerPrintDialogFragment.this).onAuthenticationCancelled();
                FingerPrintDialogFragment.this.dismiss();

            }
        });

        actionButton = (Button) v.findViewById(R.id.second_dialog_button);

        // Without password fallback the action button is hidden, leaving cancel as the only way
        // out of fingerprint mode.
        if (activity.passwordFallbackEnabled) {
            actionButton.setVisibility(View.VISIBLE);
        } else {

            actionButton.setVisibility(View.GONE);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getMode(FingerPrintDialogFragment.this) == FingerPrintDialogFragment.Mode.FINGERPRINT) {
                    onFallbackClicked(FingerPrintDialogFragment.this);

                } else {
                    onSubmitClicked(FingerPrintDialogFragment.this);

                }

            }
        });

        fingerprintContainer = v.findViewById(R.id.fingerprint_container);
        passwordContainer = v.findViewById(R.id.password_container);
        passwordField = (EditText) v.findViewById(R.id.password);
        passwordField.setOnEditorActionListener(this);
        hintText = (TextView) v.findViewById(R.id.hintText2);
        enrollCheckbox = (CheckBox) v.findViewById(R.id.check_enroll);
        newEnrollmentHint = (TextView) v.findViewById(R.id.new_fingerprint_enrolled_description);

        // The helper receives the cancel button as its fallback, so reaching the failure limit
        // clicks cancel, which reports onAuthenticationCancelled and dismisses.
        fingerprintHelper = factory.create((ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status), this, retries);

        fingerprintHelper.setFallbackButton(cancelButton);

        updateViews();

        // If the sensor is missing or has no prints but a password is allowed, the dialog opens
        // straight into password mode.
        if (activity.passwordFallbackEnabled && !fingerprintHelper.isAvailable()) {
            enterPasswordMode();
        }

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Clearing the flag lets the next show call go through.
        sIsShowing = false;
        super.onDismiss(dialog);
    }

    static void onSubmitClicked(FingerPrintDialogFragment fragment) {
        fragment.submitPassword();
    }

    /**
     * Called when an IME action occurs on the password field.
     *
     * @param textView The TextView receiving input.
     * @param actionId The IME action id.
     * @param keyEvent The KeyEvent object
     * @return false to allow normal IME action processing to continue, true to consume this event.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Only the GO action submits; other actions are left to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitPassword();
            return true;
        }
        return false;
    }

    /**
     * Called when an unrecoverable error has been encountered and the operation is complete.
     */
    @Override
    public void onError() {
        // Let the activity know about the error.
        activity.onAuthenticationError();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Stops the sensor whenever the dialog leaves the foreground; onResume restarts it only in
        // FINGERPRINT mode.
        fingerprintHelper.stopListening();
    }

    @Override
    public void onResume() {

        super.onResume();
        if ( mode == Mode.FINGERPRINT) {

            fingerprintHelper.startListening(cryptoObject);

        }
    }

    static FingerPrintActivity getHostActivity(FingerPrintDialogFragment fragment) {
        return fragment.activity;
    }

    static EditText getPasswordField(FingerPrintDialogFragment fragment) {
        return fragment.passwordField;
    }

    static Mode getMode(FingerPrintDialogFragment fragment) {
        return fragment.mode;
    }

    /**
     * Ignored while another instance is showing. The commit allows state loss, so the dialog can
     * be added after the activity has saved its state.
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        if (sIsShowing) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        sIsShowing = true;
    }
    
   
}
