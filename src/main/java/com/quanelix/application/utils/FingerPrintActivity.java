/*
 * Routes the result of a fingerprint check to different hooks depending on how the check was
 * started. The three start methods set loginCheck, and startCheck then builds a fresh
 * ConnectivityUtils and starts it. The dialog later calls onAuthenticated,
 * onAuthenticationCancelled, onAuthenticationError or onFingerprintNotEnrolled, and each reads
 * loginCheck to choose between the login hooks and the session hooks. Most hooks are empty so
 * subclasses decide what happens; only refreshAccounts and clearSavedLogin do something here.
 */
package com.quanelix.application.utils;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen (through GlobalActivity and GlobalLogoutActivity). It runs the fingerprint
 * check through ConnectivityUtils and FingerPrintDialogFragment and turns the dialog's result into
 * the session and login calls that the screens override.
 * <p>
 * A check started by startBiometricAuth belongs to a login: success loads the accounts. A check
 * started by showFingerprintPrompt or requestFingerprint re-confirms an open session: success
 * keeps it, and a cancel, an error or a device without enrolled fingerprints ends it through
 * refreshAccounts.
 */
public class FingerPrintActivity extends AppCompatActivity {

    /**
     * When set, the fingerprint dialog offers the backup password instead of the fingerprint.
     */
    public boolean passwordFallbackEnabled = false;

    /**
     * Runs the current check (key, cipher and dialog). BackupPasswordDialog restarts it once a
     * backup password has been saved.
     */
    ConnectivityUtils fingerprintCheck;

    /**
     * True while the check belongs to a login (startBiometricAuth), false while it re-confirms a
     * session.
     */
    boolean loginCheck = false;

    /**
     * Starts the fingerprint check of a login; the accounts are loaded once it succeeds.
     */
    public void startBiometricAuth(boolean passwordFallback, int retryCount) {
        // The flag is set before startCheck because the result callbacks read it to pick the login
        // branch.
        loginCheck = true;
        startCheck(passwordFallback, retryCount, null);
    }

    /**
     * Starts the fingerprint check that re-confirms the open session when the app comes back from
     * the background.
     */
    public void showFingerprintPrompt(boolean passwordFallback, int retryCount) {
        // Clearing the flag sends every later result to the session branch, even if a login check
        // ran earlier on this screen.
        loginCheck = false;
        startCheck(passwordFallback, retryCount, null);
    }

    /**
     * Same as showFingerprintPrompt; the status view is set back to "Enable Fingerprint" when the
     * user cancels the dialog.
     */
    public void requestFingerprint(boolean passwordFallback, int retryCount, TextView statusView) {
        loginCheck = false;
        startCheck(passwordFallback, retryCount, statusView);
    }

    /**
     * Each call replaces fingerprintCheck with a new ConnectivityUtils, so an earlier check is no
     * longer referenced here. The fallback flag is stored before the check starts.
     */
    private void startCheck(boolean passwordFallback, int retryCount, TextView statusView) {
        passwordFallbackEnabled = passwordFallback;
        // Only the three-argument constructor takes the status view. When no view is given, the
        // two-argument constructor is used.
        if (statusView != null)
            fingerprintCheck = new ConnectivityUtils(this, retryCount, statusView);
        else
            fingerprintCheck = new ConnectivityUtils(this, retryCount);
        fingerprintCheck.startAuthentication();
    }

    /**
     * The fingerprint or the backup password was accepted.
     */
    public void onAuthenticated() {
        // The same success leads to loadAccounts for a login and to onSessionReset for a
        // re-confirmation, so loginCheck must still match how the check was started.
        if (loginCheck)
            loadAccounts();
        else
            onSessionReset();
    }

    /**
     * The user closed the dialog without authenticating.
     */
    public void onAuthenticationCancelled() {
        // A cancelled login falls back to typed credentials, while a cancelled re-confirmation
        // ends the session.
        if (loginCheck)
            onLoginRequired();
        else
            refreshAccounts();
    }

    /**
     * The check failed for good (too many attempts, or the sensor reported an error).
     */
    public void onAuthenticationError() {
        // A failed login check only clears the saved login. A failed re-confirmation calls
        // onSessionExpired first and then ends the session through refreshAccounts.
        if (loginCheck) {
            clearSavedLogin();
        } else {
            onSessionExpired();
            refreshAccounts();
        }
    }

    /**
     * The backup password typed in the dialog was wrong; the dialog has told the user and stays
     * open for another try.
     */
    public void onWrongPassword() {
    }

    /**
     * The device has a sensor but no enrolled fingerprint: the user is offered the security
     * settings, and a session that cannot be re-confirmed is ended.
     */
    public void onFingerprintNotEnrolled() {
        // The settings prompt is shown in both cases. A login check gets no further call here,
        // while a re-confirmation also ends the session.
        ConnectivityUtils.showFingerprintSettingsPrompt(this);
        if (!loginCheck)
            refreshAccounts();
    }

    /**
     * Called once the dialog is up, or at once on a device without a fingerprint sensor. The
     * result comes later through onAuthenticated, onAuthenticationCancelled or
     * onAuthenticationError.
     */
    public void proceedAfterFingerprintCheck() {
    }

    /**
     * Ends the session that could not be re-confirmed. The e-banking screens log out instead.
     */
    public void refreshAccounts() {
        // By default, ending the session only calls clearLoginSession, which is empty here.
        clearLoginSession();
    }

    /**
     * Forgets the saved login: remember-me and fingerprint are switched off.
     */
    public void clearSavedLogin() {
        // Both flags are written as false through the shared UserPreferences instance; nothing
        // else of the saved login is removed in this method.
        UserPreferences.getInstance(this).saveFlag(UserPreferences.rememberMeKey, false);
        UserPreferences.getInstance(this).saveFlag(UserPreferences.fingerprintKey, false);
    }

    /**
     * Drops the e-banking session held by this screen.
     */
    public void clearLoginSession() {
    }

    /**
     * Loads the accounts after a successful login check. Package-private: GlobalActivity overrides
     * it, while screens in other packages keep private loadAccounts methods of their own.
     */
    void loadAccounts() {
    }

    /**
     * Shows this screen's progress dialog.
     */
    public void showProgress() {
    }

    /**
     * A login check was cancelled: the user logs in with the typed credentials instead.
     */
    public void onLoginRequired() {
    }

    /**
     * The open session was re-confirmed.
     */
    public void onSessionReset() {
    }

    /**
     * The open session could not be re-confirmed and is ended next.
     */
    public void onSessionExpired() {
    }

    /**
     * This hook and the four below are empty and are never called from this class; subclasses
     * override the ones they need.
     */
    public void onDataLoaded() {
    }

    public void onDataRefreshed() {
    }

    public void onAccountsLoaded() {
    }

    public void onLogoutStarted() {
    }

    public void onLogoutComplete() {
    }
}
