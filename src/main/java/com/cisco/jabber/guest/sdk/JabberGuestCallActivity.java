package com.cisco.jabber.guest.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresPermission;

/**
 * This activity is used to place and control outbound guest calls.
 * <p>
 * Important parameters for the intent are the following:
 * <p>
 * <li> JABBER_GUEST_SERVER: the Jabber Guest server to call through
 * <li> ADDRESS_TO_DIAL: the user portion of the URI to place the call to
 * <li> DISPLAY_NAME_TO_DIAL: (OPTIONAL) a human friendly name of the person being called
 * <li> SHOW_PREVIEW: (OPTIONAL) show call preview fragment before starting the actual call (defaults to true)
 * <li>        NOTE: if set to false, then the above fields used for determining who to call must be set.
 * <li> REDIAL_AFTER_CALL: (OPTIONAL) upon call termination, keep App in preview mode for another call
 * <p>
 */
@SuppressWarnings("deprecation")
public class JabberGuestCallActivity extends BaseActivity {

    /** @hide */
    public static final String ARG_JABBER_GUEST_SERVER = "jgsdk-jabber-guest-server";
    /** @hide */
    public static final String ARG_ADDRESS_TO_DIAL = "jgsdk-address-to-dial";
    /** @hide */
    public static final String ARG_DISPLAY_NAME_TO_DIAL = "jgsdk-display-name-to-dial";
    /** @hide */
    public static final String ARG_SHOW_PREVIEW = "jgsdk-show-preview";
    /** @hide */
    public static final String ARG_REDIAL_AFTER_CALL = "jgsdk-redial-after-call";
    /** @hide */
    public static final String ARG_PLAY_RING_TONE = "jgsdk-play-ring-tone";
    /** @hide */
    public static final String ARG_ENABLE_END_CALL_CONFIRMATION_DIALOG_WHEN_SHARE = "jgsdk-enable-end-call-confirmation-dialog-when-share";
    /**
     * Extra set only on the intent wrapped for the notification, so a relaunch from the
     * notification resumes the running call instead of dialing again.
     */
    private static final String ARG_RESUME_CALL_FROM_NOTIFICATION = "jgsdk-resume-call-from-notification";

    private Uri mUriToDial = null;
    private JabberGuestCall.State mLastKnownState = null;
    private boolean mShowPreview = true;
    private boolean mRedialAfterCall = false;
    private boolean mPlayRingTone = true;
    private boolean mEnableConfirmEndCallDialog = false;
    private MediaPlayer mMediaPlayer = null;
    private final static String LOG_TAG = "JabberGuestSDK";
    /**
     * Static so it outlives this activity instance: a later launcher start can reuse the intent of
     * the call in progress. Cleared in onStop only when finishing with no active call.
     */
    private static Intent mOriginalIntent;

    /**
     * Receiver used to register for call state changes with the {@link JabberGuestCall} class.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("jgsdkInstanceAvailable".equals(action)) {
                onJabberGuestCallInstanceAvailable();
            } else if ("jgsdkServerConfigurationPrepared".equals(action)) {
                onJabberGuestServerConfigPrepared();
            } else if ("jgsdkCallStateChanged".equals(action)) {
                onJabberGuestCallStateChanged();
            } else if ("jgsdkCallControlEvent".equals(action)) {
                // Call control events are not handled by this activity.
            } else if ("jgsdkCallErrorEvent".equals(action)) {
                onJabberGuestCallError(intent);
            } else if ("jgsdkRemoteDisplayNameChanged".equals(action)) {
                onJabberGuestDisplayNameChanged();
            }
        }
    };

    /**
     * Get the {@link PendingIntent} that reopens this activity from the call notification.
     * <p>
     * The wrapped intent carries the extras of the current intent and is marked as resuming
     * the call from the notification.
     *
     * @return the {@link PendingIntent} used by the call notification
     *
     */
    protected PendingIntent getPendingIntentForNotification() {
        // Rebuilds an explicit intent for this class (or a subclass) carrying the current extras
        // plus the resume flag.
        Intent originalIntent = new Intent(this, getClass());
        originalIntent.putExtras(getIntent());
        originalIntent.putExtra(ARG_RESUME_CALL_FROM_NOTIFICATION, true);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the one
        // existing pending intent rather than making a new one.
        return PendingIntent.getActivity(this, 0, originalIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Called by the framework when the device configuration changes. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        if (sharedInstance != null) {
            updateActionBar(sharedInstance);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the intent passed to the activity
        Intent intent = getIntent();
        if (intent != null) {
            // Routes the launch intent through the same path as later intents so extras are read
            // and the call instance is created in one place.
            onNewIntent(intent);
        }

        // Get notified about changes in the guest call state
        JabberGuestCall.registerReceiver(this, mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        JabberGuestCall.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    protected void onJabberGuestCallError(Intent intent) {
        // errorState is dereferenced in the click handler below, so an error broadcast without
        // this extra would throw when the dialog is dismissed.
        final JabberGuestCall.State errorState = (JabberGuestCall.State)intent.getSerializableExtra("jgsdkCallStateValue");
        displayCallErrorDialog(intent, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mErrorDialog != null) {
                    mErrorDialog.dismiss();
                }
                mErrorDialog = null;
                // Finally, finish if the guest call should not be redialed when it ends.
                if (!errorState.isActive() ||
                        JabberGuestCall.State.GuestCallStateConnecting == errorState ||
                        !mRedialAfterCall) {
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing in this implementation.
     *
     * @see {@link JabberGuestCallActivity}
     */
    protected void onJabberGuestServerConfigPrepared() {
        // Do nothing
    }

    protected void onJabberGuestCallInstanceAvailable() {
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        if (sharedInstance == null) {
            Log.e(LOG_TAG, "Notified of new JabberGuestCall instance, but it is null. Finishing.");
            finish();
            return;
        }

        // Register this activity with the new instance if the SDK is activated.
        if (JabberGuestCall.checkActivation(getBaseContext())) {
            sharedInstance.registerContext(this);
        }

        // Let's force doing the work behind onJabberGuestCallStateChanged()
        // for the first time we receive the notification about the new instance.
        mLastKnownState = null;
        onJabberGuestCallStateChanged();
    }

    @SuppressLint("MissingPermission")
    protected void onJabberGuestCallStateChanged() {
        // Check if we should we start or end this activity based on the current call state
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        JabberGuestCall.State state = sharedInstance != null ? sharedInstance.getState() : null;
        if (sharedInstance == null || state == null) {
            Log.e(LOG_TAG, "Notified of new JabberGuestCall state, but it is null. Finishing.");
            finish();
            return;
        }

        // Update the action bar based on the current state.
        updateActionBar(sharedInstance);

        // Update the activity's contents based on the current state.
        if (mLastKnownState == null && !state.isActive()) {
            // This is the first time we see the guest call state and the guest call has not started.
            if (mShowPreview) {
                showPreviewFragment();
            } else {
                // Set to show the call fragment when the call starts
                showCallFragment();
                // Call fragment is placed before start() so it is already on screen when the call
                // becomes active.
                sharedInstance.start();
            }
        }
        else if (!state.isActive() && mLastKnownState.isActive()) {
            // The call is no longer active
            if (mRedialAfterCall) {
                // If the user wished, we start another call with the previous parameters
                // and do not want to finish the activity after this call.
                mShowPreview = true;
                createJabberGuestCallInstance();
            } else if (mErrorDialog == null) {
                finish();
            }
        } else {
            // The call is now active.

            // Start the service to show the persistent notification
            Intent serviceIntent = new Intent(this, CallService.class);
            // Runs on every active state change, so the service is started again and gets the
            // latest pending intent each time.
            PendingIntent pendingIntent = getPendingIntentForNotification();
            serviceIntent.putExtra("pending-intent-for-notification", pendingIntent);
            startService(serviceIntent);

            // Set to show the call fragment.
            showCallFragment();

            if (state == JabberGuestCall.State.GuestCallStateConnecting) {
                // Enter call ring back state
                playRingBack();
            } else {
                // Exit call ring back state (if any)
                stopRingBack();
            }
        }

        // Cache the state
        mLastKnownState = state;
    }

    protected void onJabberGuestDisplayNameChanged() {
        // Handle display name changes
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        if (sharedInstance != null) {
            updateActionBar(sharedInstance);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Don't do anything if the intent is null
        if (null == intent) {
            return;
        }

        // Obtain any current JabberGuestCall instance
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();

        // When launched from the launcher while an original intent is saved, reuse that intent.
        boolean ignoreFinish = false;
        // A launcher start while a call exists would otherwise carry no call data; the saved
        // intent restores the call parameters, and an active call is resumed, not redialed.
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && (null != mOriginalIntent)) {
            intent = mOriginalIntent;
            if ((null != sharedInstance) && (sharedInstance.getState().isActive())) {
                ignoreFinish = true;
            }
        }

        // Get the guest call URI from the intent, or build it from the intent's extras
        Uri calleeUri = intent.getData();
        if (calleeUri == null) {
            String addressToDial = intent.getStringExtra(ARG_ADDRESS_TO_DIAL);
            String displayNameToDial = intent.getStringExtra(ARG_DISPLAY_NAME_TO_DIAL);
            String jabberGuestServer = intent.getStringExtra(ARG_JABBER_GUEST_SERVER);
            // Both address and server must be non-empty; the display name may be null.
            if (!TextUtils.isEmpty(addressToDial) && !TextUtils.isEmpty(jabberGuestServer)) {
                calleeUri = JabberGuestCall.createUri(jabberGuestServer, addressToDial, displayNameToDial);
            }
        }
        if (calleeUri != null) {
            if (sharedInstance != null && sharedInstance.getState().isActive()) {
                // We already have an active JabberGuestCall instance that is currently active.
                String newCallParam = calleeUri.getQueryParameter("uri");
                String currentCallParam = sharedInstance.getToUri().getQueryParameter("uri");
                // Null-aware comparison of the "uri" query parameter. A different callee during an
                // active call is refused with a toast and the intent is not saved. The same callee
                // just resumes.
                if ((currentCallParam == null) ? newCallParam != null : !currentCallParam.equals(newCallParam)) {
                    Toast.makeText(this, Resources2.string.jgsdk_finish_started_call, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    ignoreFinish = true;
                }
            }
        }

        // Save the intent
        setIntent(intent);
        // Kept statically so a later launcher intent can be replaced by this one.
        mOriginalIntent = intent;

        // Save the Uri based on the intent's arguments
        mUriToDial = calleeUri;
        mShowPreview = intent.getBooleanExtra(ARG_SHOW_PREVIEW, true);
        mRedialAfterCall = intent.getBooleanExtra(ARG_REDIAL_AFTER_CALL, false);
        mPlayRingTone = intent.getBooleanExtra(ARG_PLAY_RING_TONE, true);
        // A notification relaunch carries this extra, which also suppresses creating a new
        // instance.
        ignoreFinish |= intent.getBooleanExtra(ARG_RESUME_CALL_FROM_NOTIFICATION, false);

        // Create a new call instance if there is a URI to dial and the current call is not being resumed.
        if (!ignoreFinish) {
            if (mUriToDial != null) {
                createJabberGuestCallInstance();
            }
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private void createJabberGuestCallInstance() {
        JabberGuestCall.createInstance(this, mUriToDial);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If we are paused, we no longer need the ringtone.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // End the call if it is not active
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        if (sharedInstance != null && !sharedInstance.getState().isActive()) {
            sharedInstance.end();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Make sure to clear the original intent if the activity is finishing and the current call is not active.
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        if (sharedInstance != null && !sharedInstance.getState().isActive() && isFinishing()) {
            mOriginalIntent = null;
        }
    }

    private Fragment getContentFragment() {
        return getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Bundle getFragmentArgs() {
        Bundle bundle = new Bundle(1);
        // Only key placed in the fragment arguments; both call and preview fragments receive it.
        bundle.putBoolean("auto-hide-action-bar", true);
        return bundle;
    }

    private void playRingBack() {
        if (!mPlayRingTone) {
            return;
        }

        if (mMediaPlayer == null) {
            // Created lazily and looped. onPause releases it, so it is rebuilt after a resume.
            // stopRingBack only pauses it.
            mMediaPlayer = MediaPlayer.create(this, Resources2.raw.jgsdk_ringback);
            mMediaPlayer.setLooping(true);
        }
        mMediaPlayer.start();
    }

    private void replaceContentFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        // Allows state loss because state broadcasts can arrive after onSaveInstanceState, where a
        // plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called internally to show the call fragment.
     * <p>
     * If already shown, this function does nothing.
     *
     */
    private void showCallFragment() {
        Fragment contentFragment = getContentFragment();
        if (!(contentFragment instanceof CallFragment)) {
            Fragment fragment = new CallFragment();
            if (mEnableConfirmEndCallDialog) {
                ((CallFragment)fragment).setEnableConfirmEndCallDialog(true);
            }
            fragment.setArguments(getFragmentArgs());
            replaceContentFragment(fragment);
        }
    }

    /**
     * Called internally to show the preview fragment.
     * <p>
     * If already shown, this function does nothing.
     *
     */
    private void showPreviewFragment() {
        Fragment contentFragment = getContentFragment();
        if (!(contentFragment instanceof PreviewFragment)) {
            PreviewFragment fragment = new PreviewFragment();
            if (mEnableConfirmEndCallDialog) {
                fragment.setEnableConfirmEndCallDialog(true);
            }
            fragment.setArguments(getFragmentArgs());
            replaceContentFragment(fragment);
        }
    }

    private void stopRingBack() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Call this method to enable a confirmation dialog that would show up each time the user taps on
     * the End Call button.
     *
     * @param enabled enables the end call confirmation dialog when tapping on End Call button.
     * Default is false
     */
    public void setEnableConfirmEndCallDialog(boolean enabled) {
        mEnableConfirmEndCallDialog = enabled;
    }

    /**
     * Updates the action bar based on the current state.
     *
     * @param jabberGuestCall the shared instance of the {@link JabberGuestCall} class instance
     */
    protected void updateActionBar(JabberGuestCall jabberGuestCall) {
        Configuration configuration = getApplicationContext().getResources().getConfiguration();
        switch (jabberGuestCall.getState()) {
            case GuestCallStateDisconnected:
                getActionBar().show();
                // Full title on large screens or in landscape; the shorter one only on smaller
                // screens in portrait.
                if (configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE) ||
                        configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    setTitle(Resources2.string.jgsdk_call_ready);
                } else {
                    // Use a shorter title due to space constraints on smaller devices / in portrait
                    setTitle(Resources2.string.jgsdk_call_ready_short);
                }
                setSubtitle(jabberGuestCall.getToDisplayName());
                break;
            case GuestCallStateDisconnecting:
                setTitle(Resources2.string.jgsdk_call_ending);
                setSubtitle(jabberGuestCall.getToDisplayName());
                break;
            case GuestCallStateConnecting:
                setTitle(Resources2.string.jgsdk_call_calling);
                setSubtitle(jabberGuestCall.getToDisplayName());
                break;
            case GuestCallStateConnected:
                setTitle(jabberGuestCall.getToDisplayName());
                // The chronometer is given the call's start time, so elapsed time stays correct
                // when the screen is rebuilt.
                startChronometer(jabberGuestCall.getStatistics().mElaspedRealtimeAtStart);
                break;
            default:
                break;
        }

        // Result is discarded; the call has no effect.
        jabberGuestCall.getState().isActive();
        getActionBar().setBackgroundDrawable(getResources().getDrawable(Resources2.drawable.jgsdk_actionbar_call_background));
        setTitleColor(Color.WHITE);
    }
}
