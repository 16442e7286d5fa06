package com.cisco.jabber.guest.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cisco.jabber.guest.sdk.jcf.JcfJabberGuestCall;
import com.cisco.jabber.guest.sdk.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a Jabber Guest Call. This is the starting point of using Jabber Guest SDK.
 *
 */
public abstract class JabberGuestCall {
    /**
     * State of this JabberGuestCall.
     *
     */
    public enum State {
        /**
         * Call has been disconnected.
         */
        GuestCallStateDisconnected,
        /**
         * Call is being connected.
         */
        GuestCallStateConnecting,
        /**
         * Call has been connected.
         */
        GuestCallStateConnected,
        /**
         * Call is being disconnected.
         */
        GuestCallStateDisconnecting,
        /**
         * JabberGuestCall instance not initialized.
         */
        GuestCallStateNotInitialized;

        /**
         * Used to determine if a JabberGuestCall is currently active and if one is not.
         *
         * @return true if the call is currently active (connecting, connected or disconnecting)
         */
        public boolean isActive() {
            return this == GuestCallStateConnecting || this == GuestCallStateConnected
                    || this == GuestCallStateDisconnecting;
        }
    }

    /** Local broadcast Intent action for publishing when a new instance is available */
    public static final String ACTION_INSTANCE_AVAILABLE = "jgsdkInstanceAvailable";

    /** Local broadcast Intent action for publishing when JGSDK server configuration are ready */
    public static final String ACTION_SERVER_CONFIGURATION_PREPARED = "jgsdkServerConfigurationPrepared";

    /** Local broadcast Intent action for publishing call control events while a call is active */
    public static final String ACTION_CALL_CONTROL_EVENT = "jgsdkCallControlEvent";

    /** Local broadcast Intent action for publishing call state changes */
    public static final String ACTION_CALL_STATE_CHANGED = "jgsdkCallStateChanged";

    /** Local broadcast Intent action for publishing call error when error occurs */
    public static final String ACTION_CALL_ERROR_EVENT = "jgsdkCallErrorEvent";

    /** Local broadcast Intent action for publishing remote display name changes */
    public static final String ACTION_REMOTE_DISPLAY_NAME_CHANGED = "jgsdkRemoteDisplayNameChanged";

    /**
     * Local broadcast Intent action for publishing auto call events while a call is prepared and executed
     *
     */
    public static final String ACTION_AUTO_CALL_EVENT = "jgsdkAutoCallEvent";

    /** Extras string keys */
    public static final String ARG_CALL_CONTROL_EVENT_VALUE = "jgsdkCallControlEventValue";
    public static final String ARG_CALL_STATE_VALUE = "jgsdkCallStateValue";
    public static final String ARG_USER_TITLE_LABEL = "userTitle";
    public static final String ARG_USER_MESSAGE_LABEL = "userMessage";
    public static final String ARG_DTMF_SENT = "dtmf-sent";
    public static final String ARG_CODE_LABEL = "code";
    public static final String ARG_CATEGORY_LABEL = "category";
    public static final String ARG_INTERNAL_MESSAGE_LABEL = "message";
    public static final String ARG_AUDIO_ROUTE_UPDATE_LABEL = "AudioRoute";
    public static final String ARG_AUTO_CALL_EVENT_VALUE = "jgsdkAutoCallEventValue";
    public static final String ARG_AUTO_CALL_DELAY_SECS = "secs";

    /**
     * Audio route types available while in call.
     *
     */
    public enum AudioRouteType {
        speaker(R.string.jgsdk_speaker, R.drawable.jgsdk_ic_menu_speaker_normal), earphone(R.string.jgsdk_earphone,
                R.drawable.jgsdk_ic_menu_earphone), bluetooth(R.string.jgsdk_bluetooth,
                R.drawable.jgsdk_ic_menu_bluetooth);

        final int label;
        final int drawable;

        AudioRouteType(int labelResource, int drawable) {
            this.label = labelResource;
            this.drawable = drawable;
        }
    }

    /** Screen orientation for video capture */
    public enum CaptureOrientation {
        /** Automatically detect screen orientation */
        auto,
        /** All logical UP */
        up,
        /** All logical LEFT */
        left,
        /** All logical DOWN */
        down,
        /** All logical RIGHT */
        right
    }

    /**
     * Call control events fired during a call.
     *
     */
    public enum CallControlEvent {
        audioMuted, audioUnmuted, videoMuted, videoUnmuted, dtmfSent, streamsUpdated, audioRouteUpdated,
        /** Fired when camera is switched. */
        cameraSwitched, remoteScreenShareStarted, remoteScreenShareEnded,
        /** Fired when guest are able to control remote video capture. */
        videoControlEnabled, videoControlDisabled
    }

    /**
     * Auto call events fired during a call.
     *
     */
    public enum AutoCallEvent {
        /** Auth call profile are prepared for auto call */
        PREPARED,
        /** Auth call profile are executed */
        EXECUTED
    }

    /**
     * Audio stream whose volume is used for key pad sounds (AudioManager.STREAM_VOICE_CALL).
     **/
    public static final int AUDIO_STREAM = AudioManager.STREAM_VOICE_CALL;

    /** Used for logging */
    public static final String TAG = "JabberGuestSDK";

    /**
     * Statistics snapshot; -1 and empty strings mark values not yet reported by the session.
     */
    public class CallStatistics {
        public long mElaspedRealtimeAtStart;
        public long mDuration;
        public int audioReceiveCodecType;
        public int audioReceiveCodecClockRate;
        public int audioReceiveCodecPayloadType = -1;
        public String audioReceiveCodecName = "";
        public int audioReceivePacketsReceived;
        public int audioReceivePacketsLost;
        public int audioReceiveBitrate;
        public int audioReceiveJitter;
        public float audioReceiveCumPercentLost;
        public float audioReceivePercentLost;
        public int audioTransmitCodecType;
        public int audioTransmitCodecClockRate;
        public int audioTransmitCodecPayloadType = -1;
        public String audioTransmitCodecName = "";
        public int audioTransmitSentPackets;
        public int audioTransmitPacketsReceived;
        public int audioTransmitPacketsLost;
        public int audioTransmitBitrate;
        public int audioTransmitRoundTrip;
        public int audioTransmitJitter;
        public float audioTransmitCumPercentLost;
        public float audioTransmitPercentLost;
        public int videoReceiveCodecType;
        public int videoReceiveCodecClockRate;
        public int videoReceiveCodecPayloadType = -1;
        public String videoReceiveCodecName = "";
        public int videoReceivePacketsReceived;
        public int videoReceivePacketsLost;
        public int videoReceiveBitrate;
        public int videoReceiveJitter;
        public float videoReceiveCumPercentLost;
        public float videoReceivePercentLost;
        public float videoReceiveFramesPerSecond = -1;
        public int videoReceiveFrameHeight = -1;
        public int videoReceiveFrameWidth = -1;
        public int videoTransmitCodecType;
        public int videoTransmitCodecClockRate;
        public int videoTransmitCodecPayloadType = -1;
        public String videoTransmitCodecName = "";
        public int videoTransmitSentPackets;
        public int videoTransmitPacketsReceived;
        public int videoTransmitPacketsLost;
        public int videoTransmitBitrate;
        public int videoTransmitRoundTrip;
        public int videoTransmitJitter;
        public float videoTransmitCumPercentLost;
        public float videoTransmitPercentLost;
        public float videoTransmitFramesPerSecond = -1;
        public int videoTransmitFrameHeight = -1;
        public int videoTransmitFrameWidth = -1;
        public int shareReceiveCodecType;
        public int shareReceiveCodecClockRate;
        public int shareReceiveCodecPayloadType = -1;
        public String shareReceiveCodecName = "";
        public int shareReceivePacketsReceived;
        public int shareReceivePacketsLost;
        public int shareReceiveBitrate;
        public int shareReceiveJitter;
        public float shareReceiveCumPercentLost;
        public float shareReceivePercentLost;
        public float shareReceiveFramesPerSecond = -1;
        public int shareReceiveFrameHeight = -1;
        public int shareReceiveFrameWidth = -1;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Current Call Statistics:");
            sb.append("\n");

            // Fields are read reflectively, so every declared field, including the synthetic outer
            // reference, appears in the output.
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field f : fields) {
                sb.append(f.getName());
                sb.append("=");

                try {
                    sb.append(f.get(this));
                } catch (IllegalArgumentException e) {
                    sb.append("Unknown");
                } catch (IllegalAccessException e) {
                    sb.append("Unknown");
                }

                sb.append("\n");
            }
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * Call back for handling invalid certificate during call connecting
     *
     */
    public interface JabberGuestInvalidCertificateCallback {
        /**
         * Invoked while connecting when the connection to the call server failed due to an invalid certificate.
         *
         * @param hostname - server's hostname
         * @param allowCertControl whether the user may accept the certificate
         *
         */
        void onInvalidCertificate(String subject, String issuer, String commonName,
                String hostname, List<String> invalidReasons, String pemCertificate,
                List<String> subjectAltNames, boolean allowCertControl);
    }

    /**
     * The allowed string for DTMF during a call.
     */
    protected static final String ALLOWED_DTMF = "1234567890#*ABCDabcd";

    /** Video licence activation */
    protected static final String PREF_VIDEO_LICENSE = "JabberGuestVideoLicense";
    protected static final String VIDEO_LICENSE_IS_DISABLE = "VideoLicenseIsDiabled";

    /** Singleton instance */
    protected static JabberGuestCall mInstance = null;

    private static LocalBroadcastManager mLBM;
    private static final IntentFilter DEFAULT_INTENT_FILTER = new IntentFilter();

    /** Shared audio route manager */
    protected static AudioRouteManager mAudioRoutingInstance = null;

    /** Invalid certificate callback */
    protected static JabberGuestInvalidCertificateCallback mJGSDKInvalidCertCallback = null;

    private long mElapsedRealtimeAtStart;

    static {
        DEFAULT_INTENT_FILTER.addAction(ACTION_INSTANCE_AVAILABLE);
        DEFAULT_INTENT_FILTER.addAction(ACTION_SERVER_CONFIGURATION_PREPARED);
        DEFAULT_INTENT_FILTER.addAction(ACTION_CALL_CONTROL_EVENT);
        DEFAULT_INTENT_FILTER.addAction(ACTION_CALL_STATE_CHANGED);
        DEFAULT_INTENT_FILTER.addAction(ACTION_CALL_ERROR_EVENT);
        DEFAULT_INTENT_FILTER.addAction(ACTION_AUTO_CALL_EVENT);
        DEFAULT_INTENT_FILTER.addAction(ACTION_REMOTE_DISPLAY_NAME_CHANGED);
    }

    /**
     * Check if there is an active JabberGuestCall instance.
     *
     * @return true only if there is an active JabberGuestCall instance.
     */
    public static boolean instanceExists() {
        return mInstance != null;
    }

    /**
     * Return the current JabberGuestCall instance if exists; null is returned otherwise.
     *
     * @return JabberGuestCall instance if exists; null otherwise.
     */
    public synchronized static JabberGuestCall getInstance() {
        return mInstance;
    }

    /**
     * Create a new JabberGuestCall instance.
     *
     * @param context - Application context.
     * @param toUri - The location of the jabberguest server with the destination user after it. The URI should be in the
     *        format jabberguest://<server>?uri=<user here>
     * @return JabberGuestCall instance if one can be created.
     * @note This method can only be called if there is no current JabberGuestCall instance or the existing instance has
     *       been terminated.
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public synchronized static JabberGuestCall createInstance(@NonNull Context context, @NonNull Uri toUri) {
        // An existing instance may be replaced only when its state is not active; connecting,
        // connected and disconnecting all throw below, while disconnected and not-initialized fall
        // through.
        if (JabberGuestCall.instanceExists()) {
            State currentState = JabberGuestCall.getInstance().getState();

            switch (currentState) {
                case GuestCallStateDisconnecting:
                case GuestCallStateConnected:
                case GuestCallStateConnecting:
                    throw new IllegalStateException(
                            "Cannot create new JabberGuestCall instance until the existing instance has been ended.");

                default:
                    break;
            }
        }

        // The old instance's sound pool is released before the reference is overwritten, since
        // nothing else holds it once mInstance points at the new call.
        if (mInstance != null) {
            mInstance.mSoundPool.release();
            mInstance.mSoundPoolMap.clear();
        }

        // Order matters: init enables the rotation listener, then telephony audio loads the key
        // pad sounds, and only then is the new instance announced, so receivers never see an
        // instance without its audio set up.
        mInstance = JcfJabberGuestCall.createInstance(context, toUri);
        mInstance.init(context);
        mInstance.initTelephonyAudio(context);
        mInstance.publishNewInstanceAvailable();

        // The audio route manager is shared across instances and built once from the application
        // context, so it outlives any single call.
        if (mAudioRoutingInstance == null) {
            mAudioRoutingInstance = new AudioRouteManager(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * A convenience method to create a full Jabber Guest URI with a server.
     *
     * @param server The jabberguest server (e.g. "jabberguestserver.example.com" )
     * @param to The guest's SIP address (e.g. "guest@example.com")
     *
     * @return A URI in the form "jabberguest://<server>?uri=<SIP address>
     */
    public static Uri createUri(@NonNull String server, @NonNull String to) {
        return createUri(server, to, null);
    }

    /**
     * A convenience method to create a full Jabber Guest URI with a server.
     *
     * @param server The jabberguest server (e.g. "jabberguestserver.example.com" )
     * @param to The guest's SIP address (e.g. "guest@example.com")
     *
     * @return A URI in the form "jabberguest://<server>?uri=<SIP address>
     * @param name the user's name
     */
    public static Uri createUri(@NonNull String server, @NonNull String to, @Nullable String name) {
        return createUri(server, to, name, null);
    }

    /**
     * A convenience method to create a full Jabber Guest URI with a server.
     *
     * @param server The jabberguest server (e.g. "jabberguestserver.example.com" )
     * @param to The guest's SIP address (e.g. "guest@example.com")
     *
     * @return A URI in the form "jabberguest://<server>?uri=<SIP address>
     * @param name the user's name
     * @param callerName caller's name
     */
    public static Uri createUri(@NonNull String server, @NonNull String to, @Nullable String name, @Nullable String callerName) {
        Uri.Builder builder = (new Uri.Builder()).scheme("jabberguest").authority(server).appendQueryParameter("uri", to);
        // Empty or null names are left out entirely rather than added as empty query parameters.
        if (!TextUtils.isEmpty(name)) {
            builder.appendQueryParameter("name", name);
        }
        if (!TextUtils.isEmpty(callerName)) {
            builder.appendQueryParameter("callerName", callerName);
        }
        // The built URI is decoded and parsed again so the query values appear unescaped; an "@"
        // in the SIP address, for example, stays "@" rather than "%40".
        return Uri.parse(Uri.decode(builder.build().toString()));
    }

    /**
     * Register a BroadcastReceiver for the given action in the Context. See DEFAULT_INTENT_FILTER for supported actions.
     *
     * @param context - Application context.
     * @param receiver - The BroadcastReceiver to handle the callback.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        registerReceiver(context, receiver, DEFAULT_INTENT_FILTER);
    }

    /**
     * Register a BroadcastReceiver for the given action in the Context. See JabberGuestCall.ACTION_* above for
     * supported actions.
     *
     * @param context - Application context.
     * @param receiver - The BroadcastReceiver to handle the callback.
     * @param filter - The actions to be handled by the provided BroadcastReceiver.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Every action in the filter must be one of the seven published actions; a single unknown
        // action rejects the whole registration before anything is registered.
        Iterator<String> actionsIter = filter.actionsIterator();
        while(actionsIter.hasNext()) {
            String action = actionsIter.next();
            if (!(action.equals(JabberGuestCall.ACTION_INSTANCE_AVAILABLE)
                    || action.equals(JabberGuestCall.ACTION_SERVER_CONFIGURATION_PREPARED)
                    || action.equals(JabberGuestCall.ACTION_CALL_STATE_CHANGED)
                    || action.equals(JabberGuestCall.ACTION_CALL_CONTROL_EVENT)
                    || action.equals(JabberGuestCall.ACTION_CALL_ERROR_EVENT)
                    || action.equals(JabberGuestCall.ACTION_AUTO_CALL_EVENT)
                    || action.equals(ACTION_REMOTE_DISPLAY_NAME_CHANGED)))
                throw new IllegalArgumentException("Provided filter must only contain supported values");
        }

        Log.d(TAG, "registerReceiver " + receiver.toString());

        Context appContext = context.getApplicationContext();

        // The local broadcast manager is created lazily on the first registration; until then
        // every publish method returns early and events are dropped.
        if (mLBM == null) {
            mLBM = LocalBroadcastManager.getInstance(appContext);
        }

        mLBM.registerReceiver(receiver, filter);

        // A receiver registering after an instance already exists gets ACTION_INSTANCE_AVAILABLE
        // delivered directly and synchronously, so it does not miss the announcement made at
        // creation.
        if (filter.matchAction(ACTION_INSTANCE_AVAILABLE) && mInstance != null) {
            Intent intent = new Intent(JabberGuestCall.ACTION_INSTANCE_AVAILABLE);
            receiver.onReceive(appContext, intent);
        }
    }

    /**
     * Unregister a BroadcastReceiver.
     *
     * @param receiver - The BroadcastReceiver to unregister.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Log.d(TAG, "unregisterReceiver " + receiver.toString());

        // Unregistering before any registration is a no-op because no broadcast manager exists
        // yet.
        if (mLBM != null) {
            mLBM.unregisterReceiver(receiver);
        }
    }

    /**
     * Get the shared AudioRouteManager.
     *
     * @return AudioRouteManager object.
     */
    public static AudioRouteManager getAudioRouteManager() {
        return mAudioRoutingInstance;
    }

    protected AudioManager mAudioManager;
    protected SoundPool mSoundPool;
    protected Handler mHandler;
    protected State mState = State.GuestCallStateDisconnected;
    protected Uri mToUri = null;
    protected String mAddress = null;
    protected SparseIntArray mSoundPoolMap = new SparseIntArray(20);
    protected String mToDisplayName = null;

    protected enum TelephonyAudio {
        DTMF_AUDIO_1(R.raw.jgsdk_dtmf_1, '1'),
        DTMF_AUDIO_2(R.raw.jgsdk_dtmf_2, '2'),
        DTMF_AUDIO_3(R.raw.jgsdk_dtmf_3, '3'),
        DTMF_AUDIO_4(R.raw.jgsdk_dtmf_4, '4'),
        DTMF_AUDIO_5(R.raw.jgsdk_dtmf_5, '5'),
        DTMF_AUDIO_6(R.raw.jgsdk_dtmf_6, '6'),
        DTMF_AUDIO_7(R.raw.jgsdk_dtmf_7, '7'),
        DTMF_AUDIO_8(R.raw.jgsdk_dtmf_8, '8'),
        DTMF_AUDIO_9(R.raw.jgsdk_dtmf_9, '9'),
        DTMF_AUDIO_0(R.raw.jgsdk_dtmf_0, '0'),
        DTMF_AUDIO_hash(R.raw.jgsdk_dtmf_hash, '#'),
        DTMF_AUDIO_star(R.raw.jgsdk_dtmf_star, '*');

        private final int mAudioFileID;
        private final char mCharacter;

        TelephonyAudio(int audioFileID, char character) {
            this.mAudioFileID = audioFileID;
            this.mCharacter = character;
        }

        public int getAudioFileID() {
            return mAudioFileID;
        }

        public char getCharacter() {
            return mCharacter;
        }
    }

    /**
     * Returns the SoundPool stream ID, or 0 when audio was never initialized; volume is taken from
     * the voice call stream so key pad tones follow the in-call volume.
     */
    private int playAudioFile(int audioFile, int loop) {
        int streamID = 0;

        if (mAudioManager != null && mSoundPool != null) {
            float streamVolume = mAudioManager.getStreamVolume(AUDIO_STREAM);

            streamID = mSoundPool.play(audioFile, streamVolume, streamVolume, 1, loop,
                    1.0f);
        }
        return streamID;
    }

    private RotationManager mRotationManager = null;

    /**
     * Follows device orientation but only forwards a change to onRotationChanged when the display
     * rotation value actually differs, so the many raw orientation callbacks collapse to one call
     * per rotation step.
     */
    private class RotationManager extends OrientationEventListener {
        private WindowManager mWindowManager;
        private int mCurrentRotation = -1;

        public RotationManager(Context context) {
            super(context);

            mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        }

        /**
         * The current rotation is pushed once on enable so the surface is correct even if the
         * device never moves afterwards.
         */
        @Override
        public void enable() {
            // update the rotation first
            updateRotation(mWindowManager.getDefaultDisplay().getRotation());

            super.enable();
        }

        private void updateRotation(int rotation) {
            mCurrentRotation = rotation;
            onRotationChanged(rotation);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int newRotation = mWindowManager.getDefaultDisplay().getRotation();
            if (newRotation != mCurrentRotation) {
                updateRotation(newRotation);
            }
        }
    }

    protected JabberGuestCall(Context context, @NonNull Uri toUri) {
        mToUri = null;
        mAddress = null;
        mToDisplayName = null;
        mRotationManager = null;

        // Only the jabberguest and jabberc schemes are accepted; a null URI or missing scheme also
        // throws.
        if (!isValidToUri(toUri)) {
            throw new IllegalArgumentException("toUri must be in the form of jabberguest://jabberguest.server.name?uri=user@example.com");
        }

        mToUri = toUri;
        mAddress = toUri.getQueryParameter("uri");

        String name = toUri.getQueryParameter("name");
        // Without a name query parameter the display name falls back to the uri parameter, which
        // may itself be null.
        mToDisplayName = TextUtils.isEmpty(name) ? mAddress : name;

        // The handler is bound to the main looper so broadcasts posted from other threads are
        // delivered on the main thread.
        mHandler = new Handler(Looper.getMainLooper());

        // Called with the current state, so no transition happens; it is a no-op apart from the
        // disconnecting check.
        setState(mState);

        mRotationManager = new RotationManager(context);
    }

    private boolean isValidToUri(@Nullable Uri toUri) {
        return toUri != null && toUri.getScheme() != null
                && ("jabberguest".equals(toUri.getScheme()) || "jabberc".equals(toUri.getScheme()));
    }

    protected void init(Context context) {
        mRotationManager.enable();
    }

    protected void initTelephonyAudio(Context context) {
        // initialize streams for play DTMF sounds
        mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // One simultaneous stream is enough because only one key pad tone plays at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0);

        int audioFileID = 0;
        for (TelephonyAudio t : TelephonyAudio.values()) {
            audioFileID = mSoundPool.load(context, t.getAudioFileID(), 1);
            // Sounds are keyed by the DTMF character, so playKeyPadSound can look up a pressed key
            // directly; letters A-D have no sound and map to 0.
            mSoundPoolMap.put(t.getCharacter(), audioFileID);
        }
    }

    /**
     * Return what the current state is.
     *
     * @return State representing this JabberGuestCall
     */
    public State getState() {
        // The lock is taken on the current enum constant, which is shared across all instances,
        // and setState replaces mState while holding the old one, so two threads may hold
        // different locks.
        synchronized (mState) {
            return (mState);
        }
    }

    protected final void setState(State state) {
        synchronized (mState) {
            // finish runs only on the disconnecting-to-disconnected transition, which stops the
            // rotation listener when a call ends normally.
            if (state == State.GuestCallStateDisconnected && mState == State.GuestCallStateDisconnecting) {
                finish();
            }

            if (state != mState) {
                Log.d(TAG, String.format("JabberGuestCall %s setState() %s => %s", this, mState, state));
                mState = state;

                // The start time is recorded on every entry into connected and is what
                // getStatistics measures duration from.
                if (state == State.GuestCallStateConnected) {
                    mElapsedRealtimeAtStart = SystemClock.elapsedRealtime();
                }

                // publish state changed
                publishCallStateChanged(mState);

                // Audio mode is MODE_IN_COMMUNICATION only while connected and MODE_NORMAL in
                // every other state, including connecting.
                if (mAudioManager != null) {
                    // Configure audio mode for the underlying engine
                    mAudioManager.setMode((mState == State.GuestCallStateConnected) ?
                                          AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
                }
            }
        }
    }

    protected void finish() {
        // Disable orientation manager when call ends.
        if (mRotationManager != null) {
            mRotationManager.disable();
        }
    }

    public synchronized CallStatistics getStatistics() {
        CallStatistics stats = new CallStatistics();

        stats.mElaspedRealtimeAtStart = mElapsedRealtimeAtStart;
        // Before the first connection the start time is 0, so the duration equals the full elapsed
        // realtime since boot.
        stats.mDuration = SystemClock.elapsedRealtime() - mElapsedRealtimeAtStart;

        // Session statistics are filled from the current singleton, not necessarily this object.
        JabberGuestCall c = mInstance;
        if (c != null) {
            c.setSessionStatistics(stats);
        }

        return stats;
    }

    protected abstract void setSessionStatistics(CallStatistics stats);

    /**
     * Return the sip address (URI) of the receiver device which is about to be called.
     *
     * @return the sip address (URI) of the receiver device which is about to be called.
     */
    public Uri getToUri() {
        return mToUri;
    }

    /**
     * Return a string of the name of the receiver.
     * @return a string of the name of the receiver.
     */
    public String getToDisplayName() {
        return mToDisplayName;
    }

    /**
     * Publish the audio route change as a call control event.
     *
     * @param type the new audio route; ignored if null
     */
    public void audioRouteUpdated(AudioRouteType type) {
        if (type == null) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putSerializable(ARG_AUDIO_ROUTE_UPDATE_LABEL, type);
        publishCallControlEvent(CallControlEvent.audioRouteUpdated, extras);
    }

    /**
     * Publish a call state change.
     */
    private void publishCallStateChanged(final State state) {
        Log.d(TAG, String.format("JabberGuestCall callStateChanged %s", state));

        if (mLBM == null) {
            return;
        }

        // State changes are published only by the current singleton, so a replaced instance
        // finishing its teardown does not send stale state to receivers.
        if (mInstance == this || mInstance == null) {
            final Intent intent = new Intent(ACTION_CALL_STATE_CHANGED);
            intent.putExtra(ARG_CALL_STATE_VALUE, state);
            fireRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mLBM.sendBroadcastSync(intent);
                }
            });
        }
    }

    /**
     * Publish new instance of JabberGuestCall is available.
     *
     */
    private void publishNewInstanceAvailable() {
        Log.d(TAG, "JabberGuestCall newInstanceAvailable");

        if (mLBM == null) {
            return;
        }

        final Intent intent = new Intent(ACTION_INSTANCE_AVAILABLE);
        fireRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLBM.sendBroadcastSync(intent);
            }
        });
    }

    /**
     * Publish call control event, such as mute audio, etc.
     *
     * @param callControlEvent
     */
    protected void publishCallControlEvent(final CallControlEvent callControlEvent) {
        publishCallControlEvent(callControlEvent, null);
    }

    /**
     * Publish call control event, such as mute audio, etc., with extra info.
     *
     * @param callControlEvent
     * @param extras
     */
    protected void publishCallControlEvent(CallControlEvent callControlEvent, Bundle extras) {
        Log.d(TAG, String.format("JabberGuestCall callControlEvent %s", callControlEvent));

        if (mLBM == null) {
            return;
        }

        final Intent intent = new Intent(ACTION_CALL_CONTROL_EVENT);
        if (extras != null) {
            // replaceExtras copies the bundle contents; the event value is put afterwards so a
            // caller bundle cannot override it.
            intent.replaceExtras(extras);
        }
        intent.putExtra(JabberGuestCall.ARG_CALL_CONTROL_EVENT_VALUE, callControlEvent);
        fireRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLBM.sendBroadcastSync(intent);
            }
        });
    }

    protected void publishCallControlEvent(CallControlEvent callControlEvent, String name, String value) {
        Bundle extraBundle = new Bundle(1);
        extraBundle.putString(name, value);
        publishCallControlEvent(callControlEvent, extraBundle);
    }

    protected void publishCallErrorEvent(Bundle extras) {
        Log.d(TAG, "JabberGuestCall callErrorEvent");

        if (mLBM == null) {
            return;
        }

        final Intent intent = new Intent(ACTION_CALL_ERROR_EVENT);
        if (extras != null) {
            intent.replaceExtras(extras);
        }

        fireRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLBM.sendBroadcastSync(intent);
            }
        });
    }

    /**
     * Publish that the server configuration have been prepared by JGSDK
     */
    protected void publishServerConfigurationPrepared() {
        Log.d(TAG, "JabberGuestCall serverConfigurationPrepared");

        if (mLBM == null) {
            return;
        }

        final Intent intent = new Intent(ACTION_SERVER_CONFIGURATION_PREPARED);

        fireRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLBM.sendBroadcastSync(intent);
            }
        });
    }

    protected void publishRemoteDisplayNameChanged() {
        Log.d(TAG, "JabberGuestCall publishRemoteDisplayNameChanged");

        if (mLBM == null) {
            return;
        }
        final Intent intent = new Intent(ACTION_REMOTE_DISPLAY_NAME_CHANGED);

        fireRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLBM.sendBroadcastSync(intent);
            }
        });
    }

    /**
     * Publish an auto call event without extras
     */
    protected void publishAutoCallEvent(AutoCallEvent autoCallEvent) {
        publishAutoCallEvent(autoCallEvent, null);
    }

    protected void publishAutoCallEvent(AutoCallEvent autoCallEvent, Bundle extras) {
        Log.d(TAG, String.format("JabberGuestCall autoCallEvent %s", autoCallEvent));

        if (mLBM == null) {
            return;
        }

        final Intent intent = new Intent(ACTION_AUTO_CALL_EVENT);
        if (extras != null) {
            intent.replaceExtras(extras);
        }
        intent.putExtra(JabberGuestCall.ARG_AUTO_CALL_EVENT_VALUE, autoCallEvent);
        fireRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                mLBM.sendBroadcastSync(intent);
            }
        });
    }

    protected void publishAutoCallEvent(AutoCallEvent autoCallEvent, String name, String value) {
        Bundle extraBundle = new Bundle(1);
        extraBundle.putString(name, value);
        publishAutoCallEvent(autoCallEvent, extraBundle);
    }

    protected static boolean isValidDTMF(char c) {
        return ALLOWED_DTMF.indexOf(c) >= 0;
    }

    protected void playKeyPadSound(char c) {
        // Tones play only in normal ringer mode; silent and vibrate just log.
        if (mAudioManager == null || mSoundPoolMap == null)
            return;

        switch (mAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                Log.d(TAG, "Ringer is silent.");
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // An unmapped character yields sound ID 0, which SoundPool does not play.
                playAudioFile(mSoundPoolMap.get(c), 0);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.d(TAG, "Ringer is on vibrate.");
                break;
        }
    }

    /**
     * Broadcasts are delivered synchronously when already on the main thread, otherwise posted so
     * receivers always run on the main thread.
     */
    private void fireRunnableOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            runnable.run();

        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Reject the invalid certificate during the connecting, which will terminate the current session with error
     **/
    public abstract void rejectInvalidCertificate();

    /**
     * Accept invalid certificate and continue to establish connection of this service request
     *
     * @param hostname the server name to connect to
     * @param pemCertificate the invalid certificate, PEM encoded.
     **/
    public abstract void acceptInvalidCertificate(String hostname, String pemCertificate);

    /**
     * Get the delay time in seconds for auto call, the value is received from auth profile
     *
     * @return auto call delay time in seconds
     */
    public abstract int getAutoCallDelayTime();

    /**
     * This method is used to specify a TextureView to be used to show
     * rendered remote content.
     *
     * @param remoteTextureView the new TextureView used to show the remote content.
     */
    public void setRemoteTextureView(@Nullable TextureView remoteTextureView) {
        setRemoteTextureView(remoteTextureView, null);
    }

    /**
     * This method is used to specify a TextureView to be used to show
     * rendered remote content.
     *
     * @param remoteTextureView the new TextureView used to show the remote content.
     * @param callbacks callbacks for listening to the creation and destruction of the TextureView.
     */
    public abstract void setRemoteTextureView(@Nullable TextureView remoteTextureView, @Nullable RenderCallbacks callbacks);

    /**
     * This method is used to specify a TextureView to be used to show
     * rendered self content.
     *
     * @param selfTextureView the new TextureView used to show the self content.
     */
    public void setSelfTextureView(@Nullable TextureView selfTextureView) {
        setSelfTextureView(selfTextureView, null);
    }

    /**
     * This method is used to specify a TextureView to be used to show
     * rendered self content.
     * @param selfTextureView the new TextureView used to show the self content.
     * @param callbacks callbacks for listening to the creation and destruction of the TextureView.
     */
    public abstract void setSelfTextureView(@Nullable TextureView selfTextureView, @Nullable RenderCallbacks callbacks);

    /**
     * This method is used to specify a TextureView to be used to show
     * rendered remote screen share content.
     *
     * @param remoteScreenShareTextureView the new TextureView used to show the remote screen share content.
     */
    public void setRemoteScreenShareTextureView(@Nullable TextureView remoteScreenShareTextureView) {
        setRemoteScreenShareTextureView(remoteScreenShareTextureView, null);
    }

    /**
     * This method is used to specify a TextureView to be used to show
     * rendered remote screen share content.
     * @param remoteScreenShareTextureView the new TextureView used to show the remote screen share content.
     * @param callbacks callbacks for listening to the creation and destruction of the TextureView.
     */
    public abstract void setRemoteScreenShareTextureView(@Nullable TextureView remoteScreenShareTextureView, @Nullable RenderCallbacks callbacks);

    /**
     * Place a call to the user specified in the URI provided during construction.
     *
     * @see #getState()
     *
     * @return true if call progress is successfully initiated. false otherwise.
     */
    public abstract boolean start();

    /**
     * End the current call.
     *
     * @see #getState()
     * @see JabberGuestCall.State
     */
    public abstract void end();

    /**
     * Method to control the sending of DTMF signals.
     *
     * @see #getState()
     * @see State
     *
     * @param dtmfString - string of one or more DTMF characters.
     */
    public abstract void sendDigits(@NonNull String dtmfString);

    /**
     * Enable or disable SDK logging globally.
     *
     * @param shouldLog - set to true to enable logging, false to disable.
     */
    public void setGlobalLoggingEnabled(boolean shouldLog) {
        Log.setGlobalLoggingEnable(shouldLog);
    }

    /**
     * Mute the audio to the other party.
     */
    public abstract void muteAudio();

    /**
     * Unmute the audio to the other party.
     */
    public abstract void unmuteAudio();

    /**
     * Check if audio is currently muted.
     *
     * @return true if audio is muted. false otherwise.
     */
    public abstract boolean isAudioMuted();

    /**
     * Check if self video is muted.
     *
     * @return true if video is muted. false otherwise.
     */
    public abstract boolean isVideoMuted();

    /**
     * Mute the video to the other party.
     */
    public abstract void muteVideo();

    /**
     * Unmute the video to the other party.
     */
    public abstract void unmuteVideo();

    /**
     * Preview the local camera video without establishing a call.
     */
    public abstract void preview();

    /**
     * Check state of remote video.
     *
     * @return true if remote party has video and it is being rendered on canvas. false otherwise.
     */
    public abstract boolean isRemoteVideoActive();

    /**
     * Check state of remote screen share.
     *
     * @return true if remote party has screen share and it is being rendered on canvas. false otherwise.
     */
    public abstract boolean isRemoteScreenShareActive();

    /**
     * Check state of local tx video.
     *
     * @return true if local party has video and it is being rendered on canvas. false otherwise.
     */
    public abstract boolean isLocalVideoActive();

    /**
     * Register the application context with JGSDK.
     *
     * @param context Application context.
     */
    public abstract void registerContext(Context context);

    /**
     * Check if call profile has been prepared and ready for auto call
     *
     * @return true if call profile has been prepared and ready for auto call; false otherwise.
     */
    public abstract boolean isAutoCallPrepared();

    /**
     * Cancel pending auto call
     */
    public abstract void cancelAutoCall();

    /**
     * App can use this method to set caller name for phone call.
     *
     * @param name
     */
    public abstract void setCallerName(@NonNull String name);

    /**
     * Check if the server configuration have been prepared by JGSDK
     *
     * @return true if configuration is ready; false otherwise.
     */
    public abstract boolean isServerConfigPrepared();

    /**
     * Return if the remote guest is allowed to remotely control to capture video start and stop
     *
     * @return true if the remote video control is enabled; false otherwise
     */
    public abstract boolean isVideoControlEnabled();

    /**
     * Check if the front-facing camera is currently active.
     *
     * @return Returns true if the front-facing camera is currently being captured from otherwise returns false.
     */
    public abstract boolean isFrontCamera();

    /**
     * Check if the camera can be switched.
     *
     * @return Returns true if the camera can be switched, otherwise returns false.
     */
    public abstract boolean canSwitchCamera();

    /**
     * Method to switch the camera being captured from if possible.
     */
    public abstract void switchCamera();

    protected abstract void onRotationChanged(int rotation);

    /**
     * Sets the display orientation of captured video. If auto, it will match the display orientation.
     *
     * @param orientation Desired orientation
     */
    public void setCaptureOrientation(CaptureOrientation orientation) {
        if (orientation == CaptureOrientation.auto) {
            // Use rotation manager to dynamically enable the rotation.
            mRotationManager.enable();
        } else {
            // Stop following the device rotation
            mRotationManager.disable();

            // Rotation values follow the display rotation constants: 0 up, 1 left, 2 down, 3
            // right.
            int rotation = Surface.ROTATION_0;
            switch (orientation) {
                case left:
                    rotation = Surface.ROTATION_90;
                    break;
                case down:
                    rotation = Surface.ROTATION_180;
                    break;
                case right:
                    rotation = Surface.ROTATION_270;
                    break;

                // default intentionally falls through to up, so any unexpected value is treated as
                // rotation 0.
                default:
                    // No break
                case up:
                    rotation = Surface.ROTATION_0;
                    break;
            }

            // Manually update rotation on this surface.
            onRotationChanged(rotation);
        }
    }

    /**
     * Register invalid certificate handler for receiving the notification that a server certificate is invalid
     * @param callback
     */
    public static void registerInvalidCertificateHandler(JabberGuestInvalidCertificateCallback callback) {
        JabberGuestCall.mJGSDKInvalidCertCallback = callback;
    }

    /**
     * Unregister invalid certificate handler
     * @param callback
     */
    public static void unregisterInvalidCertificateHandler(JabberGuestInvalidCertificateCallback callback) {
        // Passing null clears any handler; a different callback leaves the registered one in
        // place.
        if (callback == mJGSDKInvalidCertCallback || callback == null) {
            mJGSDKInvalidCertCallback = null;
        }
    }

    /**
     * Check whether video license is active.
     *
     * @param context Application context
     * @return true if video activation is valid
     */
    protected static boolean checkActivation(Context context) {
        // A null context skips the check and reports the license as active.
        boolean ret = true;
        if (context != null) {
            Log.d(TAG, "checkActivation");
            // The license counts as active unless the disabled flag was explicitly stored as true.
            ret = !context.getSharedPreferences(JabberGuestCall.PREF_VIDEO_LICENSE, Context.MODE_PRIVATE)
                    .getBoolean(JabberGuestCall.VIDEO_LICENSE_IS_DISABLE, false);
            Log.d(TAG, String.format("%s=%b", JabberGuestCall.VIDEO_LICENSE_IS_DISABLE, !ret));
        } else {
            Log.w(TAG, "Applicaton context is null, skip Video license check");
        }
        return ret;
    }

    /**
     * Disable video license.
     *
     * @param context
     */
    public static void disableVideoLicenseActivation(Context context) {
        Log.d(TAG, "setVideoLicenseIsDisabled");
        // apply writes asynchronously; a checkActivation right after still sees the new value
        // through the in-memory preferences.
        context.getSharedPreferences(PREF_VIDEO_LICENSE, Context.MODE_PRIVATE).edit()
                .putBoolean(VIDEO_LICENSE_IS_DISABLE, true).apply();
        Log.d(TAG, String.format("%s=%b", VIDEO_LICENSE_IS_DISABLE, Boolean.TRUE));
    }
}
