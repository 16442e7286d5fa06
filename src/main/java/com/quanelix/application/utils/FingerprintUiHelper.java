/*
 * Runs one fingerprint authentication session and reflects its progress on an icon and a status
 * text. startListening opens a session with a fresh CancellationSignal, and stopListening cancels
 * it while marking the cancellation as self-made, so the error callback that follows is ignored.
 * Errors, help messages and failed reads show a message that reverts to the prompt after
 * ERROR_TIMEOUT_MILLIS. Failed reads and help messages share one counter, and when it reaches
 * maxAttempts the fallback button is clicked. Success and unrecoverable errors reach the Callback
 * after a delay, so the user sees the final state first.
 */
package com.quanelix.application.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.application.R;

@SuppressLint("NewApi")
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Delay before success is reported, which leaves the success icon on screen for that time.
     */
    static final long RESET_DELAY_MILLIS = 1300;

    // Callback interface used to report the authentication result
    public interface Callback {

        void onAuthenticated();
        void onError();
    }

    /**
     * Factory class for {@link FingerprintUiHelper} which holds the {@link FingerprintManager}
     * and takes the other arguments in the {@link #create} method.
     */

    public static class Factory {

        private final FingerprintManager manager;

        public Factory(FingerprintManager manager) {

            this.manager = manager;

        }

        public FingerprintUiHelper create(ImageView icon, TextView errorTextView, Callback callback, int retries) {

            return new FingerprintUiHelper(manager, icon, errorTextView, callback, retries);
        }
    }

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private CancellationSignal cancellationSignal;
    /**
     * Counts failed reads and help messages together for the life of the helper; it is never
     * reset.
     */
    int failedAttempts = 0;
    /**
     * Replaced by the constructor's retryCount.
     */
    int maxAttempts = 2;
    private final TextView statusText;
    private final Callback callback;
    /**
     * Set by stopListening so that the cancellation error which follows is neither shown nor
     * reported.
     */
    boolean selfCancelled;
    Button fallbackButton;

    /**
     * Constructor for {@link FingerprintUiHelper}. This method is expected to be called from
     * only the {@link Factory} class
     */

    private FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback, int retryCount) {

        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.statusText = errorTextView;
        this.callback = callback;
        this.maxAttempts = retryCount;
    }

    public boolean isAvailable() {

        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void setFallbackButton(Button fallback) {
        fallbackButton = fallback;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {

        if(!isAvailable()) return;
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        // Flags 0 and a null handler, so the callbacks arrive on the main looper.
        fingerprintManager.authenticate(cryptoObject,cancellationSignal,0, this,null);
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    public void stopListening() {

        if(cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void showError(CharSequence error) {

        icon.setImageResource(R.drawable.ic_error_40px_red);
        statusText.setText(error);
        statusText.setTextColor(Color.parseColor("#f4511e"));
        // Any pending reset is removed first, so repeated errors keep the message up for a full
        // ERROR_TIMEOUT_MILLIS after the latest one.
        statusText.removeCallbacks(resetErrorTask);
        statusText.postDelayed(resetErrorTask, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Called by the system when an unrecoverable error occurred. Ignored if the listening was
     * cancelled by {@link #stopListening()}.
     * @param errorCode
     * @param errString
     */

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

        if(!selfCancelled) {
            showError(errString);
            icon.postDelayed(new Runnable() {
                @Override
                public void run() {

                    callback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);
        }
    }

    /**
     * Called when finger touches the sensor but could not be identified as being part of enrollment set.
     */
    @Override
    public void onAuthenticationFailed() {

        // The check runs before the increment. With maxAttempts 2, reads one and two see counts 0
        // and 1, the third sees 2 and triggers the fallback, and later failures never match again.
        // Without a fallback button only the message appears.
        if(failedAttempts == maxAttempts) {

            // Limit reached: switch to the fallback and report the error
            if(fallbackButton != null) {

                fallbackButton.performClick();
                callback.onError();
            }
        }
        failedAttempts ++;
        showError(icon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

        showError(helpString);
        // Help messages advance the same counter, so they bring the fallback closer just as failed
        // reads do.
        if(failedAttempts == maxAttempts) {

            // Limit reached: switch to the fallback and report the error

            if(fallbackButton != null) {

                fallbackButton.performClick();
                callback.onError();
            }
        }
        failedAttempts ++;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        // Cancels a pending reset so it cannot overwrite the success text.
        statusText.removeCallbacks(resetErrorTask);
        icon.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setTextColor(Color.parseColor("#009688"));
        statusText.setText(statusText.getResources().getString(R.string.fingerprint_success));
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {

                callback.onAuthenticated();
            }
        }, RESET_DELAY_MILLIS);
    }

    /**
     * Restores the prompt text, its colour and the plain fingerprint icon.
     */
    Runnable resetErrorTask = new Runnable() {

        @Override
        public void run() {

            statusText.setTextColor(Color.parseColor("#42000000"));
            statusText.setText(statusText.getResources().getString(R.string.prompt_for_fingerprint));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };


}
