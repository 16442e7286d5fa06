/*
 * Runs one guest call to a fixed server. On creation it takes the callee address from the
 * launching intent, or a default, and checks phone-state, microphone and camera permissions. After
 * a 5-second delay it creates the SDK call object, and a poller then checks every 5 seconds
 * whether the server configuration is prepared. Once it is, the call bar fragment fills the center
 * view and the call starts. Call-state and error broadcasts drive the looping ringtone, the
 * failure dialog and closing the screen, while the static callEnding flag makes a call that is
 * still connecting end after the user has left.
 */
package com.quanelix.application.jabber;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.List;

public class JabberCallActivity extends Activity {
    /**
     * Host and fallback callee address for createUri; the default applies when the intent's
     * "addressJabber" extra is missing or empty.
     */
    private static final String serverHost = "callserver.example", defaultAddress = "3015";

    /**
     * Built in the delayed set-up of connectCall; any "%40" in it is turned back into "@" before
     * the SDK instance is created with it.
     */
    private Uri callUri;
    ACProgressFlower progressDialog;
    Activity hostActivity;
    String jabberAddress = "";
    LinearLayout rootLayout;

    /**
     * Created only once, in the delayed set-up; it stays null if READ_PHONE_STATE is not granted
     * at that moment or creation throws, and then no poller is ever scheduled.
     */
    protected JabberGuestCall guestCall;
    /**
     * Set true by the poller or by showCallFragment when the SDK reports the server configuration
     * as prepared; showCallFragment shows the call bar and starts the call only when it is true.
     */
    protected boolean callLinkReady = false;
    InvalidCertificateHandler2 certificateHandler = new InvalidCertificateHandler2();
    /**
     * Registered in onResume and unregistered in onPause unless callEnding is set; state changes
     * go to onCallStateChanged and error events go to onCallError.
     */
    private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("jgsdkCallStateChanged".equals(action)) {
                onCallStateChanged(intent);
            } else if ("jgsdkCallErrorEvent".equals(action)) {
                Bundle extras = intent.getExtras();
                for (String key : extras.keySet()) {
                    boolean isString = extras.get(key) instanceof String;
                }

                onCallError(intent);
            }
        }
    };

    /**
     * Rejects any invalid certificate reported by the SDK
     */
    private class InvalidCertificateHandler2 implements JabberGuestCall.JabberGuestInvalidCertificateCallback {
        @Override
        public void onInvalidCertificate(String subject, String issuer, String commonName, String hostname, List<String> invalidReasons, String pemCertificate, List<String> subjectAltNames, boolean allowCertControl) {
            // Every invalid certificate is rejected through the SDK singleton, whatever its
            // details or the allowCertControl flag.
            JabberGuestCall.getInstance().rejectInvalidCertificate();
        }
    }

    /**
     * Created lazily by playRingtone, then released and nulled in onPause, so the next connecting
     * state builds a fresh player.
     */
    MediaPlayer ringtonePlayer = null;

    /**
     * Only the first call creates the looping player; later calls resume the same player after
     * pauseRingtone.
     */
    private void playRingtone() {
        if (ringtonePlayer == null) {
            ringtonePlayer = MediaPlayer.create(this, R.raw.ringtone);
            ringtonePlayer.setLooping(true);
        }
        ringtonePlayer.start();
    }

    /**
     * Matched in onRequestPermissionsResult; results for any other code are ignored there.
     */
    final int permissionRequestCode = 0xD3;

    /**
     * Asks for all three permissions in one prompt; onRequestPermissionsResult retries connectCall
     * only if every one is granted.
     */
    private void askRequiredPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                permissionRequestCode);
    }

    /**
     * Safely replaces current content with the Call Bar fragment
     */
    private void showCallFragment() {
        // Dismissal failures, including a null progressDialog, are logged rather than thrown, so
        // the call bar can still be shown.
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        // Readiness is read from the SDK again; if it is not prepared and callLinkReady is still
        // false, nothing is shown and the call is not started.
        if (guestCall != null && guestCall.isServerConfigPrepared()) {
            callLinkReady = true;
        }

        if (callLinkReady)
            try {
                callBarFragment = new CallBarFragment();
                // commitAllowingStateLoss lets the replacement go through even after the activity
                // state has been saved, for example when the poller fires in the background.
                getFragmentManager().beginTransaction().replace(R.id.center, callBarFragment).commitAllowingStateLoss();
                findViewById(R.id.center).setVisibility(View.VISIBLE);
                // The call starts only after the fragment is in place.
                if (guestCall != null) guestCall.start();
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
    }

    /**
     * Static, so it outlives this instance. onBackPressed sets it, and while it is true onPause
     * keeps the receiver registered. It is cleared after the receiver is unregistered, either on a
     * later Connecting state or when a new instance is created.
     */
    public static boolean callEnding;
    CallBarFragment callBarFragment;

    /**
     * Not cancelable, so Ok, which finishes the activity, is the only way out; the dialog is kept
     * in alertDialog for later dismissal and is not shown once the activity is finishing.
     */
    private void showCallFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setMessage("We're sorry, your call cannot be completed.");
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFinishing())
            alertDialog = builder.show();
    }

    private void pauseRingtone() {
        if (ringtonePlayer != null && ringtonePlayer.isPlaying())
            ringtonePlayer.pause();
    }

    /**
     * With all three permissions granted, it shows a spinner and builds the URI and SDK instance 5
     * s later. The poller's first check comes 5 s after that, so the call bar appears no sooner
     * than about 10 s after this call. Without the permissions it asks for them, and any exception
     * leads to the unsupported dialog.
     */
    protected void connectCall() {
        System.getProperty("os.arch").contains("64");

        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    // A failure to show the spinner is only logged; set-up continues without it.
                    progressDialog = ProgressHelper.showProgress(this);
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with jabberAddress "3015" the URI targets that address on
                        // serverHost, and any "@" encoded as %40 is restored so an address like
                        // "name@host" keeps its literal form.
                        callUri = JabberGuestCall.createUri(serverHost, jabberAddress, null);
                        callUri = Uri.parse(callUri.toString().replace("%40", "@"));
                        // If connectCall runs again while an instance exists, the URI is rebuilt
                        // but no instance or poller is created.
                        if (guestCall == null) {
                            {
                                try {
                                    int permissionCheck = ContextCompat.checkSelfPermission(hostActivity,
                                            Manifest.permission.READ_PHONE_STATE);
                                    // Checked again because the permission can be revoked during
                                    // the 5 s delay; returning here leaves guestCall null and
                                    // schedules no poller.
                                    if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                                        return;
                                    guestCall = JabberGuestCall.createInstance(JabberCallActivity.this, callUri);
                                    guestCall.registerContext(JabberCallActivity.this);

                                    // Register handler that rejects invalid server certificates.
                                    JabberGuestCall.registerInvalidCertificateHandler(certificateHandler);
                                    // The first readiness check runs 5 s after the instance is
                                    // created.
                                    handler.postDelayed(serverConfigPoller, 5000L);

                                } catch (Exception ex) {
                                    HttpUtils.logError(ex);
                                    // A failure in creation, context registration or handler
                                    // registration ends in the unsupported dialog.
                                    showUnsupportedDialog();
                                }
                            }

                        }
                    }
                }, 5000L);
            } else {
                // Nothing is set up here; connectCall runs again from onRequestPermissionsResult
                // once every permission is granted.
                askRequiredPermissions();
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
            showUnsupportedDialog();
        }
    }

    /**
     * Handle call errors
     */
    protected void onCallError(Intent callErrorIntent) {
        // Any dialog stored in alertDialog is dismissed before the failure dialog takes its place.
        pauseRingtone();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        showCallFailedDialog();
    }

    /**
     * Created in onCreate and shared by the delayed set-up and the poller; onDestroy removes all
     * of its pending callbacks.
     */
    Handler handler;

    /**
     * Handle changing call states
     */
    protected void onCallStateChanged(Intent callStateChangeIntent) {
        // The SDK delivers the state as a serializable extra; states not matched below are
        // ignored.
        JabberGuestCall.State state = (JabberGuestCall.State)
                callStateChangeIntent.getSerializableExtra("jgsdkCallStateValue");
        if (state == JabberGuestCall.State.GuestCallStateDisconnecting) {
            pauseRingtone();
            // Call is being torn down.
        } else if (state == JabberGuestCall.State.GuestCallStateConnecting) {
            playRingtone();
            // The call is connecting. End it if the user already left.
            if (callEnding) {
                if (JabberGuestCall.getInstance() != null) {
                    JabberGuestCall.getInstance().end();
                }
                try {
                    JabberGuestCall.unregisterReceiver(callStateReceiver);
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }

                callEnding = false;
            }
        } else if (state == JabberGuestCall.State.GuestCallStateDisconnected) {
            pauseRingtone();
            // The call has ended. Dismiss the call bar.
            if (hostActivity != null && !hostActivity.isFinishing())
                closeCallBar();
        } else if (state == JabberGuestCall.State.GuestCallStateConnected) {
            pauseRingtone();
            // The call is connected.
        } else if (state == JabberGuestCall.State.GuestCallStateNotInitialized) {
            // NotInitialized counts as failure: the spinner is dismissed and the failure dialog
            // shown.
            progressDialog.dismiss();
            // The call has failed.
            if (!isFinishing())
                showCallFailedDialog();
        }
    }

    /**
     * Removes the call bar if one exists, hides the center container and finishes the activity;
     * errors are only logged.
     */
    public void closeCallBar() {
        try {
            if (callBarFragment != null)
                getFragmentManager().beginTransaction().remove(callBarFragment).commitAllowingStateLoss();
            findViewById(R.id.center).setVisibility(View.GONE);
            finish();
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }


    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = JabberCallActivity.this;
        // requestFeature has to come before setContentView, otherwise it throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_jabber_call);

        rootLayout = (LinearLayout) findViewById(R.id.layoutJC);

        // The preference holds a drawable resource id stored as text; parseInt throws
        // NumberFormatException if it is not numeric.
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(JabberCallActivity.this).getStringValue(UserPreferences.backgroundImgKey)));

        handler = new Handler();
        // A previous instance was left while a call was ending; its receiver is unregistered and
        // the flag cleared before onResume registers again.
        if (callEnding) {
            try {
                JabberGuestCall.unregisterReceiver(callStateReceiver);
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
            callEnding = false;
        }
        try {
            jabberAddress = getIntent().getStringExtra("addressJabber");
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        if (jabberAddress == null || "".equals(jabberAddress))
            jabberAddress = defaultAddress;
        connectCall();
    }


    @Override
    public void onBackPressed() {
        try {
            // guestCall is null if set-up never finished; the resulting exception is only logged
            // and back handling continues.
            guestCall.end();
        } catch (Exception ex) {
            try {
                HttpUtils.logError(ex);
            } catch (Exception e) {
                HttpUtils.logError(e);
                return;
            }
        }
        try {
            // callEnding is set on both paths, so onPause keeps the receiver and a call still
            // connecting is ended when Connecting arrives.
            if (callBarFragment != null && callBarFragment.isVisible()) {
                closeCallBar();
                callEnding = true;
            } else {
                callEnding = true;
                super.onBackPressed();
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * Holds the last failure or unsupported dialog; onCallError dismisses it before a new failure
     * dialog, and onDestroy dismisses it too.
     */
    AlertDialog alertDialog;

    /**
     * Uses the same non-cancelable pattern as the failure dialog, with Ok finishing the activity.
     */
    public void showUnsupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setMessage("This feature is not supported on this device.");
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFinishing())
            alertDialog = builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the delayed call set-up of connectCall and the poller it starts are dropped.
        handler.removeCallbacksAndMessages(null);
        // Dismissed so the spinner and dialogs do not outlive the activity window.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    /**
     * Stops receiving call events unless the call is ending, and releases the ringtone.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // While callEnding is true the receiver stays registered, so the Connecting state can
        // still end the call.
        if (!callEnding)
            JabberGuestCall.unregisterReceiver(callStateReceiver);
        if (ringtonePlayer != null) {
            // Released rather than paused because playRingtone recreates the player on demand.
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

    }

    /**
     * Counts consecutive not-ready checks since the last failure dialog; it goes back to 0 on the
     * fourth.
     */
    int retryCount = 0;
    Runnable serverConfigPoller = new Runnable() {
        @Override
        public void run() {
            // Example: the first check runs at t and further checks every 5 s. If the fourth
            // check, at t+15 s, is still not ready, the spinner is dismissed and the failure
            // dialog shown. Once the configuration is prepared, no further check is posted.
            if (guestCall.isServerConfigPrepared()) {
                // Server config is ready!
                callLinkReady = true;
                Toast.makeText(JabberCallActivity.this, "Call link ready.", Toast.LENGTH_SHORT).show();
                showCallFragment();
            } else {
                retryCount++;

                // Posted before the retry limit is checked, so polling goes on after the failure
                // dialog until success or until onDestroy clears the handler.
                handler.postDelayed(serverConfigPoller, 5000L);
                if (retryCount == 4) {
                    // The server config failed to load 4 times in a row.
                    // Show the error dialog; polling continues.
                    retryCount = 0;
                    if (!hostActivity.isFinishing())
                        progressDialog.dismiss();
                    if (!isFinishing())
                        showCallFailedDialog();
                }

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsRequested, int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
                // A single denial finishes the activity; connectCall is retried only when every
                // result is granted.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        AppUtils.showToast(hostActivity, "You have to Enable Read Phone State, Microphone Permissions");
                        finish();
                        return;
                    }
                }
                connectCall();
            } else {
                // An empty result array also finishes the activity.
                AppUtils.showToast(hostActivity, "You have to Enable Read Phone State, Microphone and Camera Permissions");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        // The receiver is registered with the application context on every resume, matching the
        // unregister in onPause.
        super.onResume();

        // Register for events
        JabberGuestCall.registerReceiver(getApplicationContext(), callStateReceiver);
    }
}
