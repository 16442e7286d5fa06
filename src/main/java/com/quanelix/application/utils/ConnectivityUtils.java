/*
 * Drives fingerprint sign-in for a FingerPrintActivity. startAuthentication checks for sensor
 * hardware, then beginFingerprintAuth either asks for a backup password first or prepares an
 * AES/CBC key in the Android Key Store and a matching cipher. showFingerprintDialog wraps that
 * cipher in a CryptoObject and opens FingerPrintDialogFragment in fingerprint, password or
 * new-enrolment mode. The keyStore, keyGenerator and cipher fields are set only inside
 * beginFingerprintAuth, so initCipher, createKey and showFingerprintDialog depend on it having run
 * first. The backup password lives in the default SharedPreferences and is read and written
 * through the static helpers.
 */
package com.quanelix.application.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.TextView;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import com.quanelix.application.R;
import com.quanelix.application.fragments.AlertOptionsDialogFragment;

@SuppressLint("NewApi")
public class ConnectivityUtils {
    private static final String KEY_ALIAS = "reused";

    KeyGenerator keyGenerator;
    KeyStore keyStore;
    Cipher cipher;
    SharedPreferences prefs;
    FingerPrintActivity activity;
    /**
     * Preference key for the backup password, read by getBackupPassword and written by
     * saveBackupPassword.
     */
    private static final String PREF_BACKUP_PASSWORD = "FingerPrintBackupPassword";
    FingerPrintDialogFragment fingerprintDialog;
    /**
     * Passed to FingerPrintDialogFragment.newInstance and ends up as the helper's failure limit.
     */
    int retryCount;
    /**
     * Both the fingerprint dialog and the backup password dialog are added under this tag.
     */
    private static final String FRAGMENT_TAG = "myFragment";

    /**
     * Status view handed to the dialog in fingerprint mode. It stays null when the two-argument
     * constructor is used, and the dialog checks for that.
     */
    TextView messageView;

    public ConnectivityUtils(FingerPrintActivity activity, int retryCount, TextView statusView) {

        messageView = statusView;
        this.activity = activity;
        this.retryCount = retryCount;
    }

    public ConnectivityUtils(FingerPrintActivity activity, int retryCount) {

        this.activity = activity;
        this.retryCount = retryCount;
    }

    public static boolean isFingerprintHardwarePresent(Activity context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * Returns an empty string when nothing has been saved, which beginFingerprintAuth treats as no
     * backup password set.
     */
    public static String getBackupPassword(Activity context) {

        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_BACKUP_PASSWORD, "");
    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey()}
     * method.
     *
     * @return {@code true} if initialization is successful, {@code false} otherwise.
     */
    private boolean initCipher() {
        try {
            // Any exception ends in false, including the one thrown once a new enrolment has
            // invalidated a user-authentication key, or a null keyStore. showFingerprintDialog
            // maps that false to NEW_FINGERPRINT_ENROLLED mode.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveBackupPassword(Activity context, String password) {

        // commit blocks until the value is written.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_BACKUP_PASSWORD, password).commit();
    }

    static void openSecuritySettingsFromDialog(Activity context) {
        startSecuritySettings(context);
    }

    /**
     * Shows a non-cancelable prompt whose OK opens the system security settings and whose Cancel
     * only closes it.
     */
    public static void showFingerprintSettingsPrompt(final Activity context) {

        final AlertOptionsDialogFragment dialogFragment = new AlertOptionsDialogFragment();
        dialogFragment.setMessage(context.getResources().getString(R.string.prompt_touch_for_settings));
        dialogFragment.setCancelable(false);
        dialogFragment.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                openSecuritySettingsFromDialog(context);

            }
        });

        dialogFragment.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialogFragment.show(context.getFragmentManager(), null);
    }

    private static void startSecuritySettings(Activity context) {

        // A failure to launch the settings screen is swallowed, so the caller gets no signal.
        try {
            Intent securityIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            securityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(securityIntent);
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the fingerprint dialog with retryCount and the cipher wrapped as a CryptoObject. Any
     * exception is logged rather than thrown, so on failure no dialog appears.
     */
    private void showFingerprintDialog() {
        
        try {
        if (initCipher()) {
            fingerprintDialog = FingerPrintDialogFragment.newInstance(retryCount);
            fingerprintDialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            {
                // Use the fingerprint unless the user chose the password instead.
                boolean useFingerprintPreference = prefs
                        .getBoolean(activity.getString(R.string.use_fingerprint_to_authenticate_key),
                                true);
                // The preference defaults to true and is written by
                // FingerPrintDialogFragment.submitPassword from its enrol checkbox, so unticking
                // the box there makes later dialogs open in password mode.
                if (useFingerprintPreference) {
                    fingerprintDialog.setModeWithStatus(FingerPrintDialogFragment.Mode.FINGERPRINT, messageView);
                } else {
                    fingerprintDialog.setMode(FingerPrintDialogFragment.Mode.PASSWORD);
                }
            }
            fingerprintDialog.show(activity.getFragmentManager(), FRAGMENT_TAG);
        } else {
            // The cipher could not be initialized with the stored key.
            fingerprintDialog = FingerPrintDialogFragment.newInstance(retryCount);
            // The cipher was not initialized on this branch, but the dialog listens for a print
            // only in FINGERPRINT mode, so here the CryptoObject is carried without being used for
            // sensing.
            fingerprintDialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            fingerprintDialog.setMode(FingerPrintDialogFragment.Mode.NEW_FINGERPRINT_ENROLLED);
            fingerprintDialog.show(activity.getFragmentManager(), FRAGMENT_TAG);
        }
        
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * Prompt whose OK starts beginFingerprintAuth. Back press cannot close it, only its Cancel
     * button.
     */
    private void showPasswordSetupPrompt() {

        final AlertOptionsDialogFragment dialogFragment = new AlertOptionsDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.setMessage(activity.getResources().getString(R.string.prompt_for_backup_password));
        dialogFragment.setPositiveButton(activity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

               beginFingerprintAuth();

            }
        });

        dialogFragment.setNegativeButton(activity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        dialogFragment.show(activity.getFragmentManager(), null);

    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     */
    public void createKey() {
        try {
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the purposes in the constructor of the Builder

            keyStore.load(null);
            // The purposes, CBC block mode and PKCS7 padding must match the transformation
            // requested in beginFingerprintAuth, or cipher.init in initCipher fails.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // Errors here are only logged, so a missing key surfaces later as a false from
            // initCipher.
            keyGenerator.generateKey();
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * Both methods report the same thing: whether the system has at least one fingerprint
     * enrolled.
     */
    public boolean isFingerprintEnrolled() {

        FingerprintManager fm = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm.hasEnrolledFingerprints()) {
            return true;
        }
        return false;
    }

    public boolean hasEnrolledFingerprints2() {

        FingerprintManager fm = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        return fm.hasEnrolledFingerprints();
    }

    /**
     * Entry point. Without sensor hardware the activity proceeds directly. With hardware and an
     * enrolled print, a dialog is opened and proceedAfterFingerprintCheck runs right away while
     * that dialog is still open. With no enrolment, onFingerprintNotEnrolled is called.
     */
    public void startAuthentication() {
        
         if(isFingerprintHardwarePresent(activity)) {
         if(! beginFingerprintAuth())
         {
             activity.onFingerprintNotEnrolled();

         } else {
             activity.proceedAfterFingerprintCheck();

         }

         } else {
             activity.proceedAfterFingerprintCheck();

         }
    }

    /**
     * Returns false only when no fingerprint is enrolled. Otherwise it either opens the backup
     * password dialog (no password saved and fallback enabled) without touching the key store, or
     * prepares keyStore, keyGenerator and cipher and shows the fingerprint dialog.
     */
    public boolean beginFingerprintAuth() {

        FingerprintManager fm = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if(fm.hasEnrolledFingerprints())
        {
            if (getBackupPassword(activity).equals("") && activity.passwordFallbackEnabled) {
                showBackupPasswordDialog();
                return true;
            } else {

                // Each lookup failure is swallowed, leaving the field null or at its earlier
                // value. The later load or initCipher then fails and is handled there.
                try
                {
                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                }
                catch (KeyStoreException e) {

                }

                try
                {
                    keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                }
                catch (Exception e) {

                }

                try
                {

                    // This cipher will be used to authenticate the key later
                    cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                } catch (Exception e) {
              
                }
                // A key is created when the alias is missing, as on first use, or when loading or
                // checking the store throws. An existing key is reused as it is.
                try {
                    keyStore.load(null);
                    if (!keyStore.containsAlias(KEY_ALIAS)) {
                        createKey();
                    }
                } catch (Exception e) {
                    createKey();
                }
                showFingerprintDialog();
                return true;
            }

        }
        return false;
    }

    /**
     * Shown through DialogFragment's own show, so FingerPrintDialogFragment's single-dialog flag
     * does not apply to it.
     */
    public void showBackupPasswordDialog() {

        BackupPasswordDialog backupPasswordDialog = new BackupPasswordDialog();
        backupPasswordDialog.show(activity.getFragmentManager(), FRAGMENT_TAG);

    }


}
