/*
 * Connects the SDK's abstract call API to a native JGCall service, looked up through
 * ServiceFactory. Its static block loads the native libraries. Its private constructor then
 * registers a connectivity receiver, a call observer, an auto-call callback and an
 * invalid-certificate callback, points the service at the call URI and starts the dispatcher
 * thread. Native callbacks turn service state and events into setState and publish* calls, while
 * the public methods check that they run on the main thread and delegate to mService. Starting a
 * call or the self view can first require video license activation through a dialog. That dialog
 * is postponed while an invalid-certificate prompt is pending and shown once the certificate is
 * accepted.
 */
package com.cisco.jabber.guest.sdk.jcf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.RequiresPermission;

import com.cisco.jabber.app.cert.CertValidation;
import com.cisco.jabber.guest.api.CSFLogHelper;
import com.cisco.jabber.guest.api.RenderSink;
import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.Resources2;
import com.cisco.jabber.guest.sdk.RenderCallbacks;
import com.cisco.jabber.guest.sdk.util.Log;
import com.cisco.jabber.jcf.AcceptInvalidCertOption;
import com.cisco.jabber.jcf.InvalidCertReason;
import com.cisco.jabber.jcf.InvalidCertificateCallback;
import com.cisco.jabber.jcf.InvalidCertificateCallbackResponse;
import com.cisco.jabber.jcf.InvalidCertificateHandler;
import com.cisco.jabber.jcf.JGAutoCallCallback;
import com.cisco.jabber.jcf.JGCall;
import com.cisco.jabber.jcf.JGCallObserver;
import com.cisco.jabber.jcf.JGCodecStatistics;
import com.cisco.jabber.jcf.JGMediaStatistics;
import com.cisco.jabber.jcf.JGMuteState;
import com.cisco.jabber.jcf.JGNetworkStatus;
import com.cisco.jabber.jcf.JGOrientation;
import com.cisco.jabber.jcf.JGVideoLayout;
import com.cisco.jabber.jcf.JGVideoStatistics;
import com.cisco.jabber.jcf.JabberCRestErrorCategory;
import com.cisco.jabber.jcf.JabberCRestWaitError;
import com.cisco.jabber.jcf.JabberCRestWaitEvent;
import com.cisco.jabber.jcf.JcfJniHelper;
import com.cisco.jabber.jcf.ServiceFactory;
import com.cisco.jabber.jcf.SystemService;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Only one instance is meant to be live: the constructor calls finish() on any previous
 * JcfJabberGuestCall returned by JabberGuestCall.getInstance(), which detaches it from the shared
 * native service before this one registers.
 */
public class JcfJabberGuestCall extends JabberGuestCall {

    private static final boolean ATTACH_DEBUGGER = false;

    /**
     * Every render sink handed to the service (self, remote and screen share) uses this single
     * layout, so changing it affects all three streams at once.
     */
    private static final JGVideoLayout RENDER_SINK_LAYOUT = JGVideoLayout.I420;

    static {
        // Runs once when the class is initialised, before any instance can reach native code. If
        // any library fails to load, the UnsatisfiedLinkError aborts class initialisation, and
        // createInstance can then never succeed.
        System.loadLibrary("c++_shared");
        System.loadLibrary("rendersink");
        System.loadLibrary("cryptox");
        System.loadLibrary("sslx");
        System.loadLibrary("srtp");
        System.loadLibrary("csflogger");
        System.loadLibrary("z.1.2.8");
        System.loadLibrary("cpve-opensource");
        System.loadLibrary("cpve");
        System.loadLibrary("JCF");
        System.loadLibrary("csfloghelper");
    }

    /**
     * The three sinks live as long as this object. The texture-view setters only swap the view
     * inside a sink and re-register the same sink object with the service.
     */
    private final RenderSink mRemoteRenderSink = new RenderSink();
    private final RenderSink mSelfRenderSink = new RenderSink();
    private final RenderSink mRemoteScreenShareRenderSink = new RenderSink();

    /**
     * Assigned once in the constructor from ServiceFactory. Nearly every public method and
     * observer callback goes through it.
     */
    private final JGCall mService;
    /**
     * Registered in the constructor and unregistered by end(), which then sets it to null so a
     * second end() does not unregister twice.
     */
    private NetworkReceiver mNetworkReceiver;
    /**
     * Set to null by end(). Code that needs a context afterwards falls back to the static
     * mRecentActiveViewContext.
     */
    private Context mApplicationContext;
    /**
     * Holds the authority (host and optional port) of the call URI, taken in the constructor.
     */
    private String mServer;
    /**
     * Filled by onAutoCallPrepared and returned unchanged by getAutoCallDelayTime. It stays 0
     * until the service reports a prepared auto call.
     */
    private int mAutoCallDelaySecs;
    /**
     * Both flags only ever go from false to true, set by the auto-call callback, and are read
     * without the main-thread check.
     */
    private boolean mIsAutoCallPrepared;
    private boolean mIsServerConfigPrepared;

    /**
     * Created by createVideoLicenseDlg and dismissed by the observer once the service reports the
     * license as activated.
     */
    protected VideoLicenseActivateDialog mVideoLicenseDlgFragment = null;
    /**
     * True from OnInvalidCert until acceptInvalidCertificate or rejectInvalidCertificate answers
     * it. While it is true, start() and setSelfTextureView postpone the license dialog by setting
     * mVideoLicenseDelayed instead of showing it.
     */
    private boolean  mInvalidCertDlgOnScreen = false;

    /**
     * The action to resume after license activation: start() stores a callback that calls start()
     * again, and setSelfTextureView stores one that starts the self view. The observer runs it
     * once and clears it.
     */
    private VideoLicenseActivateDialogCallback mVideoLicenseActivateDlgCallback;
    /**
     * Static, so it is shared by all instances. It holds the response handle from the latest
     * OnInvalidCert and is set to null once answered, so a repeated accept or reject does nothing
     * with it.
     */
    private static InvalidCertificateCallbackResponse mJCFInvalidCertCallbackResponse = null;
    /**
     * Static and set only by registerContext. createVideoLicenseDlg casts it to Activity to reach
     * its FragmentManager, so it must be an Activity for the dialog to appear.
     */
    private static Context mRecentActiveViewContext = null;

    /**
     * Obtained from the system service in the constructor. It keeps mJCFInvalidCertCallback
     * registered until finish() removes it.
     */
    private InvalidCertificateHandler mJCFInvalidCertHandler;

    /**
     * A coarse view of connectivity, used only to pick which JGNetworkStatus to send the service
     * when the active network changes.
     */
    private enum NetworkState {
        WifiConnected,
        MobileConnected,
        Disconnected
    }

    /**
     * Null until the first updateCurrentNetworkState call, which the constructor makes. Null is
     * treated as "no previous network".
     */
    private NetworkState mNetworkState;

    /**
     * Receives native notifications and turns them into SDK state changes and application events.
     * Each callback reads the current value back from mService rather than taking it as a
     * parameter.
     */
    private final JGCallObserver mObserver = new BaseJGCallObserver() {

        @Override
        public void OnCallStateChanged() {
            Log.d("JabberGuestSDK", String.format("OnCallStateChanged: %s", mService.getCallState().toString()));
            // Maps each native call state one-to-one onto the SDK State enum. Any state not listed
            // leaves mState unchanged.
            switch (mService.getCallState()) {
                case Connected:
                    setState(State.GuestCallStateConnected);
                    // The remote sink is re-attached whenever the call reaches Connected, so
                    // remote video renders even if the view was set before connecting.
                    mService.setRemoteRenderSink(mRemoteRenderSink, RENDER_SINK_LAYOUT);
                    break;
                case Connecting:
                    setState(State.GuestCallStateConnecting);
                    break;
                case Disconnected:
                    setState(State.GuestCallStateDisconnected);
                    break;
                case Disconnecting:
                    setState(State.GuestCallStateDisconnecting);
                    // The self view is stopped here, which is why end() does not stop it itself
                    // when it asks the service to end a live call.
                    mService.stopSelfView();
                    break;
                case NotInitialized:
                    setState(State.GuestCallStateNotInitialized);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnEventChanged(List<JabberCRestWaitEvent> events, List<JabberCRestWaitEvent> previousEvents) {
            // Only the first event in the list is examined, so the list must hold at least one
            // entry or get(0) throws. previousEvents is not used.
            JabberCRestWaitEvent event = events.get(0);
            Log.e("JabberGuestSDK", String.format("OnEventChanged: %s, ", event.getEvent()));
            // Only "error" and "bye" events reach the application. Any other event name is just
            // logged.
            if (event.getEvent().compareTo("error") == 0 || event.getEvent().compareTo("bye") == 0) {
                JabberCRestWaitError jcf_error = event.getError();
                int error_code = jcf_error.getCode();
                JabberCRestErrorCategory error_category = jcf_error.getCategory();
                String error_msg = jcf_error.getMessage();
                // Defaults apply when the category is null or is not listed in the switch:
                // category value 0 and the "server no response" message. For example,
                // MEDIAGATEWAY_ALLOCATION_FAILED instead gives its C value and the "server busy"
                // message.
                long error_category_value = 0;
                int error_id = Resources2.string.jgsdk_call_server_no_response;
                if (error_category != null) {
                    switch (error_category) {
                        case UNKNOWN_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_unknown;
                            break;
                        case SIP_ERROR:
                        case ROAP_EXCEPTION:
                        case BLANK_SDP:
                        case SIP_CONFIGURATION_ERROR:
                        case MEDIAGATEWAY_UNDEFINED:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_server;
                            break;
                        case MEDIAGATEWAY_ALLOCATION_FAILED:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_server_busy;
                            break;
                        case INVALID_API_VERSION_ERROR:
                        case UNSUPPORTED_API_VERSION_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_server_api_version_failed;
                            break;
                        case LINK_NOT_FOUND_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_link_not_found;
                            break;
                        case BLANK_SIP_URI:
                        case INVALID_SIP_URI:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_link_invalid;
                            break;
                        case LINK_NOT_VALID_YET_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_link_not_active;
                            break;
                        case LINK_EXPIRED_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_link_expired;
                            break;
                        case LINK_DISABLED_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_link_disabled;
                            break;
                        case INVALID_CALL_STATE:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_invalid_call_state;
                            break;
                        case NET_ERROR:
                        case HTTP_ERROR:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_networking;
                            break;
                        case SIP_ENDPOINT_BUSY:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_destination_busy;
                            break;
                        case MEDIAGATEWAY_ICE_FAILED:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_networking_between_device;
                            break;
                        case TURN_CRED_ACQUIRE_FAILED:
                            error_category_value = error_category.getCValue();
                            error_id = Resources2.string.jgsdk_error_turn_cred_acquire_failed;
                            break;
                    }
                }
                // The title depends on how far the call got. A failure while Connecting or already
                // Disconnected means the call never completed, so the title becomes "not
                // completed"; a failure while Connected or Disconnecting keeps "call dropped".
                int error_title = Resources2.string.jgsdk_call_dropped;
                if (mState == State.GuestCallStateDisconnected || mState == State.GuestCallStateConnecting) {
                    error_title = Resources2.string.jgsdk_call_not_completed;
                }

                Log.e("JabberGuestSDK", String.format("OnEventChanged: ErrorCategory: %s, Error Code: %d, Error Message: %s .", error_category, error_code, error_msg));

                // userTitle and userMessage carry string resource ids, not text, so the receiver
                // must resolve them. category carries the raw C value, and jgsdkCallStateValue
                // carries the SDK state at the time of the error.
                Bundle error_bundle = new Bundle();
                error_bundle.putLong("category", error_category_value);
                error_bundle.putInt("userTitle", error_title);
                error_bundle.putInt("code", error_code);
                error_bundle.putString("message", error_msg);
                error_bundle.putInt("userMessage", error_id);
                error_bundle.putSerializable("jgsdkCallStateValue", mState);

                publishCallErrorEvent(error_bundle);
            }
        }

        @Override
        public void OnFullServerUrlChanged() {
            super.OnFullServerUrlChanged();
        }

        @Override
        public void OnServerVersionChanged() {
            super.OnServerVersionChanged();
            // The server version is logged only when the service returns a non-null version.
            String serverVersion = mService.getServerVersion();
            if (serverVersion != null) {
                Log.i("JabberGuestSDK", "Jabber Guest Server Version: " + serverVersion);
            }
        }

        @Override
        public void OnVideoInMuteStateChanged() {
            super.OnVideoInMuteStateChanged();
            // notify app the incoming stream is updated
            publishCallControlEvent(CallControlEvent.streamsUpdated);
            // upon receiving the stream change event, SDK set the renderer
            mService.setRemoteRenderSink(mRemoteRenderSink, RENDER_SINK_LAYOUT);
        }

        @Override
        public void OnAudioOutMuteStateChanged() {
            // notify the application about local audio mute/unmute
            JGMuteState muteState = mService.getAudioOutMuteState();
            // Any mute state other than Muted or Unmuted publishes nothing. The same rule applies
            // to the video mute callback below.
            if (muteState == JGMuteState.Muted) {
                publishCallControlEvent(CallControlEvent.audioMuted);
            } else if (muteState == JGMuteState.Unmuted) {
                publishCallControlEvent(CallControlEvent.audioUnmuted);
            }
        }

        @Override
        public void OnVideoOutMuteStateChanged() {
            // notify the application about local video mute/unmute
            JGMuteState muteState = mService.getVideoOutMuteState();
            if (muteState == JGMuteState.Muted) {
                publishCallControlEvent(CallControlEvent.videoMuted);
            } else if (muteState == JGMuteState.Unmuted) {
                publishCallControlEvent(CallControlEvent.videoUnmuted);
            }
        }

        @Override
        public void OnCameraSwitchedChanged() {
            // notify the application when camera is switched
            publishCallControlEvent(CallControlEvent.cameraSwitched);
            // The self view is mirrored only for the front camera. The constructor starts with
            // mirroring on and this resets it after each switch.
            mSelfRenderSink.setMirrorImage(isFrontCamera());
        }

        @Override
        public void OnVideoControlEnabledChanged() {
            super.OnVideoControlEnabledChanged();
            // notify the application when remote video control is granted
            if (isVideoControlEnabled()) {
                publishCallControlEvent(CallControlEvent.videoControlEnabled);
            }
            // notify the application when remote video control is removed
            else {
                publishCallControlEvent(CallControlEvent.videoControlDisabled);
            }
        }

        @Override
        public void OnRemoteDisplayNameChanged() {
            super.OnRemoteDisplayNameChanged();
            String remoteDisplayName = getRemoteDisplayName();
            // The event is published only when the name is non-empty and differs from the cached
            // mToDisplayName, so repeated or blank names from the service are ignored.
            if (!TextUtils.isEmpty(remoteDisplayName) &&
                    !TextUtils.equals(remoteDisplayName, mToDisplayName)) {
                mToDisplayName = getRemoteDisplayName();
                Log.i("JabberGuestSDK", "OnRemoteDisplayNameChanged " + mToDisplayName);
                publishRemoteDisplayNameChanged();
            }
        }

        @Override
        public void OnSentDTMFChanged() {
            // notify the application about each DTMF sent
            String digits = mService.getSentDTMF();
            // Each character is published and played separately. For example, "12#" gives three
            // dtmfSent events carrying "1", "2" and "#", and an empty string gives none.
            for (char digit : digits.toCharArray()) {
                publishCallControlEvent(CallControlEvent.dtmfSent, "dtmf-sent", String.valueOf(digit));
                playKeyPadSound(digit);
            }
        }

        @Override
        public void OnVideoLicenseActivatedChanged() {
            // once the video license is activated, close the dialog and run the pending action
            if (mService.getVideoLicenseActivated()) {
                // mApplicationContext is null after end(), so the last registered view context is
                // used in its place.
                Context context = mApplicationContext == null ? mRecentActiveViewContext : mApplicationContext;
                disableVideoLicenseActivation(context);
                // A notification reporting an unactivated license does nothing. On activation the
                // dialog closes and the pending action runs.
                if (mVideoLicenseDlgFragment != null) mVideoLicenseDlgFragment.dismiss();
                // The pending action runs once and is then cleared, so a later activation
                // notification cannot repeat a start() or startSelfView().
                if (mVideoLicenseActivateDlgCallback != null) {
                    mVideoLicenseActivateDlgCallback.serviceRunOnActivate();
                    mVideoLicenseActivateDlgCallback = null;
                } else{
                    Log.w("JabberGuestSDK", "VideoLicenseActivateDlgCallback = null");
                }
            }
        }

        @Override
        public void OnRemotePresoVideoActiveChanged() {
            if (mService.getRemotePresoVideoActive()) {
                // notify the application about remote screen share starts
                publishCallControlEvent(CallControlEvent.remoteScreenShareStarted);
            } else {
                // notify the application about remote screen share ends
                publishCallControlEvent(CallControlEvent.remoteScreenShareEnded);
            }
        }
    };

    /**
     * Auto-call and server-configuration progress from the service is recorded in fields for the
     * polling getters and also published as events.
     */
    private final JGAutoCallCallback mAutoCallCallback = new BaseJGAutoCallCallback() {
        @Override
        public void onAutoCallPrepared(int autoCallAfterSecs) {
            mIsAutoCallPrepared = true;
            mAutoCallDelaySecs = autoCallAfterSecs;
            Log.i("JabberGuestSDK", "auto call prepared, delay in: " + autoCallAfterSecs);
            // The delay is sent to listeners as a string under the key "secs", for example "5"
            // when the server reports a 5-second delay.
            publishAutoCallEvent(AutoCallEvent.PREPARED, "secs", String.valueOf(autoCallAfterSecs));
        }

        @Override
        public void onAutoCallExecuted() {
            Log.i("JabberGuestSDK", "auto call executed");
            publishAutoCallEvent(AutoCallEvent.EXECUTED);
        }

        @Override
        public void onServerConfigurationPrepared() {
            Log.i("JabberGuestSDK", "server configuration prepared");
            mIsServerConfigPrepared = true;
            publishServerConfigurationPrepared();
        }
    };

    /**
     * Every connectivity broadcast triggers a full re-check. updateCurrentNetworkState suppresses
     * broadcasts that leave the network type unchanged.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCurrentNetworkState();
        }
    }

    /**
     * Guards mVideoLicenseDelayed, which start() and setSelfTextureView set while a certificate
     * prompt is pending and acceptInvalidCertificate reads to show the postponed dialog.
     */
    private Object lockVideoLicenseDelayed                      = new Object();
    private boolean mVideoLicenseDelayed                        = false;

    /**
     * Called by the native handler when a server certificate fails validation. It resolves the
     * response at once when the application already trusts the certificate and otherwise hands the
     * decision to the SDK listener.
     */
    private InvalidCertificateCallback mJCFInvalidCertCallback = new InvalidCertificateCallback() {
        @Override
        public void OnInvalidCert(String subject, String issuer, String commonName, String hostname, List<InvalidCertReason> reason, String pemCertificate, List<String> sans, boolean allowCertControl, boolean shouldSavePermanentlyIfAccepted, final InvalidCertificateCallbackResponse response) {
            // Stored before anything else because acceptInvalidCertificate and
            // rejectInvalidCertificate answer through this static field, not through the
            // parameter.
            mJCFInvalidCertCallbackResponse = response;
            mInvalidCertDlgOnScreen = true;
            Log.i("JabberGuestSDK", "Invalid Cert: " + hostname + " ; " + commonName);
            // The PEM text is converted to a certificate and checked against the host. If it
            // passes, the certificate is accepted for the session straight away and the listener
            // is never asked.
            if (CertValidation.isTrustedByApplication(
                    CertValidation.translatePEMtoCertificate(pemCertificate), hostname)) {
                acceptInvalidCertificate(hostname, pemCertificate);
            } else{
                if (mJGSDKInvalidCertCallback != null) {
                    List<String> reasonList = new LinkedList<String>();
                    // Reasons are passed to the SDK listener as enum constant names, so the
                    // listener gets plain strings rather than native enum types.
                    for (InvalidCertReason r:reason) {
                        reasonList.add(r.name());
                    };
                    mJGSDKInvalidCertCallback.onInvalidCertificate(subject, issuer, commonName, hostname, reasonList, pemCertificate, sans, allowCertControl);
                } else {
                    // With no listener registered there is no one to ask, so the certificate is
                    // rejected, which also ends and finishes this call.
                    rejectInvalidCertificate();
                }
            }

        }
    };

    /**
     * JcfJabberGuestCall create
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static JcfJabberGuestCall createInstance(Context context, Uri uri) {
        // The constructor requires the main thread, and if an earlier JcfJabberGuestCall exists,
        // creating a new one finishes it.
        return new JcfJabberGuestCall(context, uri);
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private JcfJabberGuestCall(Context context, Uri uri) {
        super(context, uri);
        ensureMainThread();

        // use the application context so no activity context is kept
        mApplicationContext = context.getApplicationContext();
        // Applies the SDK's current log level to the native logger, which writes to a file in the
        // cache directory.
        setJcfLogLevel(Log.getLogLevel());

        // register network status change receiver
        mNetworkReceiver = new NetworkReceiver();
        mApplicationContext.registerReceiver(mNetworkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // provide RenderSink with a writable path in the cache dir
        RenderSink.setenv(mApplicationContext.getCacheDir().getAbsolutePath());

        // The Handler is bound to this thread's looper, the main one given the check above. Render
        // callbacks from every sink are delivered through it.
        mHandler = new Handler();

        // only one active call at a time: finish the previous instance
        JabberGuestCall oldInstance = JabberGuestCall.getInstance();
        if ( oldInstance != null && oldInstance instanceof JcfJabberGuestCall ){
            ((JcfJabberGuestCall)oldInstance).finish();
        }

        // get the call service
        mService = (JGCall) ServiceFactory.getInstance().getService(100001L);

        // The certificate callback is registered and the handler's certificate cache is then
        // cleared, so certificate decisions cached in the handler do not carry over into this
        // call.
        mJCFInvalidCertHandler  = ((SystemService)ServiceFactory.getInstance().getService(1000L))
                                                                            .getInvalidCertificateHandler();
        mJCFInvalidCertHandler.RegisterInvalidCertificateCallback(mJCFInvalidCertCallback);
        mJCFInvalidCertHandler.ClearInvalidCertificateCache();

        // Register service as an observer
        mService.addObserver(mObserver);
        mService.registerAutoCallCallback(mAutoCallCallback);

        // mToUri is set by the superclass constructor from the same URI, so mServer and the full
        // URL describe the same server.
        mServer = uri.getAuthority();
        Log.i("JabberGuestSDK", "Full Uri: " + mToUri);
        mService.setFullServerUrl(mToUri.toString());
        JcfDispatcher.startAsThread();
        mService.setClientType("android");
        mService.setClientId(getDeviceId());

        // The self view starts mirrored, and OnCameraSwitchedChanged adjusts this later.
        mSelfRenderSink.setMirrorImage(true);
        mService.setSelfRenderSink(mSelfRenderSink, RENDER_SINK_LAYOUT);

        // initialise invalid certificate JCF bridge
        CertValidation.initialise(mApplicationContext);
        // initialise JNI helper
        JcfJniHelper.initialise();

        // get current network state
        updateCurrentNetworkState();
    }

    @Override
    public void setSelfTextureView(TextureView view, RenderCallbacks callbacks) {
        ensureMainThread();

        mSelfRenderSink.setTextureView(view);
        mSelfRenderSink.setRenderSinkListener(mHandler, new RenderCallbackMapper(callbacks));
        mService.setSelfRenderSink(mSelfRenderSink, RENDER_SINK_LAYOUT);

        if (checkActivation(mApplicationContext == null ? mRecentActiveViewContext : mApplicationContext)) {
            mVideoLicenseActivateDlgCallback = new VideoLicenseActivateDialogCallback() {
                @Override
                public void serviceRunOnActivate() {
                    if (mService != null) {
                        mService.startSelfView();
                    }
                }
            };

            // While an invalid-certificate prompt is pending, the license dialog is postponed.
            // acceptInvalidCertificate shows it once the prompt is answered with an accept.
            if (! mInvalidCertDlgOnScreen) {
                createVideoLicenseDlg();
            } else {
                synchronized (lockVideoLicenseDelayed) {
                    mVideoLicenseDelayed = true;
                }
            }
        } else {
            mService.startSelfView();
        }
    }

    @Override
    public void setRemoteTextureView(TextureView view, RenderCallbacks callbacks) {
        ensureMainThread();
        mRemoteRenderSink.setTextureView(view);
        mRemoteRenderSink.setRenderSinkListener(mHandler, new RenderCallbackMapper(callbacks));
        mService.setRemoteRenderSink(mRemoteRenderSink, RENDER_SINK_LAYOUT);
    }

    @Override
    public void setRemoteScreenShareTextureView(TextureView view, RenderCallbacks callbacks) {
        ensureMainThread();
        mRemoteScreenShareRenderSink.setTextureView(view);
        mRemoteScreenShareRenderSink.setRenderSinkListener(mHandler, new RenderCallbackMapper(callbacks));
        mService.setRemotePresoRenderSink(mRemoteScreenShareRenderSink, RENDER_SINK_LAYOUT);
    }

    @Override
    protected void onRotationChanged(int rotation) {
        ensureMainThread();
        JGOrientation orientation = JGOrientation.Unknown;
        if (rotation == Surface.ROTATION_0) {
            orientation = JGOrientation.Up;
        } else if (rotation == Surface.ROTATION_90) {
            orientation = JGOrientation.Left;
        } else if (rotation == Surface.ROTATION_180) {
            orientation = JGOrientation.Down;
        } else if (rotation == Surface.ROTATION_270) {
            orientation = JGOrientation.Right;
        }
        Log.d("JabberGuestSDK", "onRotationChanged: " + orientation.toString());
        mService.setOrientation(orientation);
    }

    @Override
    public boolean start() {
        ensureMainThread();

        if (checkActivation(mApplicationContext == null ? mRecentActiveViewContext : mApplicationContext)) {
            mVideoLicenseActivateDlgCallback = new VideoLicenseActivateDialogCallback() {
                @Override
                public void serviceRunOnActivate() {
                    start();
                }
            };

            if (! mInvalidCertDlgOnScreen) {
                createVideoLicenseDlg();
            } else {
                synchronized (lockVideoLicenseDelayed) {
                    mVideoLicenseDelayed = true;
                }
            }
            return false;
        }
        mService.startCall();
        return true;
    }

    @Override
    public void end() {
        ensureMainThread();
        if (mState == State.GuestCallStateConnecting ||
                mState == State.GuestCallStateConnected) {
            mService.endCall();
            //If call state changed to Disconnecting will stop self view
        } else if (mState != State.GuestCallStateDisconnecting) {
            mService.stopSelfView();
            setState(State.GuestCallStateDisconnected);
        }

        // Unregistering happens once, since both fields are set to null after. Afterwards
        // mApplicationContext is null and later context lookups use the registered view context.
        if (mApplicationContext != null && mNetworkReceiver != null) {
            mApplicationContext.unregisterReceiver(mNetworkReceiver);
            mApplicationContext = null;
            mNetworkReceiver = null;
        }
    }

    @Override
    public void setCallerName(String name) {
        ensureMainThread();
        mService.setCustomizedCallerName(name);
    }

    @Override
    public void sendDigits(String digits) {
        ensureMainThread();
        mService.sendDTMF(digits);
    }

    @Override
    public boolean isFrontCamera() {
        ensureMainThread();
        return mService.getIsFrontCamera();
    }

    @Override
    public boolean canSwitchCamera() {
        ensureMainThread();
        return mService.getCanSwitchCamera();
    }

    @Override
    public void switchCamera() {
        ensureMainThread();
        mService.switchCamera();
    }

    @Override
    public boolean isVideoMuted() {
        ensureMainThread();
        return mService.getVideoOutMuted();
    }

    @Override
    public boolean isAudioMuted() {
        ensureMainThread();
        return mService.getAudioOutMuted();
    }

    @Override
    public boolean isRemoteVideoActive() {
        ensureMainThread();
        // The service's incoming-video flag counts only while the call is Connected, so the method
        // returns false in every other state.
        return mState == State.GuestCallStateConnected && mService.getVideoInUnmuted();
    }

    @Override
    public boolean isLocalVideoActive() {
        ensureMainThread();
        return mService.getSelfVideoActive();
    }

    @Override
    public boolean isRemoteScreenShareActive() {
        ensureMainThread();
        return mState == State.GuestCallStateConnected && mService.getRemotePresoVideoActive();
    }

    @Override
    public int getAutoCallDelayTime() {
        // This getter and the two flag getters below read plain fields and, unlike the
        // service-backed methods, skip the main-thread check.
        return mAutoCallDelaySecs;
    }

    @Override
    public void cancelAutoCall() {
        ensureMainThread();
        mService.cancelAutoCallAfterSecs();
    }

    @Override
    public boolean isAutoCallPrepared() {
        return mIsAutoCallPrepared;
    }

    @Override
    public boolean isServerConfigPrepared() {
        return mIsServerConfigPrepared;
    }

    @Override
    public boolean isVideoControlEnabled() {
        ensureMainThread();
        return mService.getVideoControlEnabled();
    }

    @Override
    protected void finish() {
        super.finish();
        if (mJCFInvalidCertHandler != null) mJCFInvalidCertHandler.ClearInvalidCertificateCache();
        if (mService != null && mObserver != null) mService.removeObserver(mObserver);
        if (mService != null && mAutoCallCallback != null) mService.unregisterAutoCallCallback(mAutoCallCallback);
        if (mJCFInvalidCertHandler != null && mJCFInvalidCertCallback != null)
            mJCFInvalidCertHandler.UnRegisterInvalidCertificateCallback(mJCFInvalidCertCallback);
        // Releases the certificate validation bridge that the constructor initialised.
        CertValidation.destroy();
    }

    @Override
    protected void setSessionStatistics(CallStatistics stats){
        Log.d("JabberGuestSDK", "setSessionStatistics");
        JGMediaStatistics audioStatistics = mService.getAudioStatistics();
        if(audioStatistics != null){
            JGCodecStatistics codecStatistics = audioStatistics.getReceiveCodec();
            if( codecStatistics != null){
                stats.audioReceiveCodecName        = codecStatistics.getName();
                stats.audioReceiveCodecType        = codecStatistics.getType();
                stats.audioReceiveCodecPayloadType = codecStatistics.getPayloadType();
                stats.audioReceiveCodecClockRate   = codecStatistics.getClockRate();
            }
            stats.audioReceivePacketsReceived   = audioStatistics.getReceivedPackets();
            stats.audioReceivePacketsLost       = audioStatistics.getReceivePacketsLost();
            stats.audioReceivePercentLost       = audioStatistics.getReceivePercentLost();
            stats.audioReceiveCumPercentLost    = audioStatistics.getReceiveCumPercentLost();
            stats.audioReceiveBitrate           = audioStatistics.getReceiveBitrate();
            stats.audioReceiveJitter            = audioStatistics.getReceiveJitter();

            codecStatistics = audioStatistics.getTransmitCodec();
            if( codecStatistics != null){
                stats.audioTransmitCodecName        = codecStatistics.getName();
                stats.audioTransmitCodecType        = codecStatistics.getType();
                stats.audioTransmitCodecPayloadType = codecStatistics.getPayloadType();
                stats.audioTransmitCodecClockRate   = codecStatistics.getClockRate();
            }
        
            stats.audioTransmitSentPackets          = audioStatistics.getSentPackets();
            stats.audioTransmitPacketsReceived      = audioStatistics.getTransmitPacketsReceived();
            stats.audioTransmitPacketsLost          = audioStatistics.getTransmitPacketsLost();
            stats.audioTransmitPercentLost          = audioStatistics.getTransmitPercentLost();
            stats.audioTransmitCumPercentLost       = audioStatistics.getTransmitCumPercentLost();
            stats.audioTransmitBitrate              = audioStatistics.getTransmitBitrate();
            stats.audioTransmitJitter               = audioStatistics.getTransmitJitter();
            stats.audioTransmitRoundTrip            = audioStatistics.getTransmitRoundTrip();
        }

        JGVideoStatistics videoStatistics = mService.getVideoStatistics();
        if(videoStatistics != null){
            JGCodecStatistics codecStatistics = videoStatistics.getReceiveCodec();
            if( codecStatistics != null){
                stats.videoReceiveCodecName        = codecStatistics.getName();
                stats.videoReceiveCodecType        = codecStatistics.getType();
                stats.videoReceiveCodecPayloadType = codecStatistics.getPayloadType();
                stats.videoReceiveCodecClockRate   = codecStatistics.getClockRate();
            }
            stats.videoReceivePacketsReceived   = videoStatistics.getReceivedPackets();
            stats.videoReceivePacketsLost       = videoStatistics.getReceivePacketsLost();
            stats.videoReceivePercentLost       = videoStatistics.getReceivePercentLost();
            stats.videoReceiveCumPercentLost    = videoStatistics.getReceiveCumPercentLost();
            stats.videoReceiveBitrate           = videoStatistics.getReceiveBitrate();
            stats.videoReceiveJitter            = videoStatistics.getReceiveJitter();
            stats.videoReceiveFramesPerSecond   = videoStatistics.getReceivedFramesPerSecond();
            stats.videoReceiveFrameHeight       = videoStatistics.getReceiveFrameHeight();
            stats.videoReceiveFrameWidth        = videoStatistics.getReceiveFrameWidth();

            codecStatistics = videoStatistics.getTransmitCodec();
            if( codecStatistics != null){
                stats.videoTransmitCodecName        = codecStatistics.getName();
                stats.videoTransmitCodecType        = codecStatistics.getType();
                stats.videoTransmitCodecPayloadType = codecStatistics.getPayloadType();
                stats.videoTransmitCodecClockRate   = codecStatistics.getClockRate();
            }
            stats.videoTransmitSentPackets      = videoStatistics.getSentPackets();
            stats.videoTransmitPacketsReceived  = videoStatistics.getTransmitPacketsReceived();
            stats.videoTransmitPacketsLost      = videoStatistics.getTransmitPacketsLost();
            stats.videoTransmitPercentLost      = videoStatistics.getTransmitPercentLost();
            stats.videoTransmitCumPercentLost   = videoStatistics.getTransmitCumPercentLost();
            stats.videoTransmitBitrate          = videoStatistics.getTransmitBitrate();
            stats.videoTransmitJitter           = videoStatistics.getTransmitJitter();
            stats.videoTransmitRoundTrip        = videoStatistics.getTransmitRoundTrip();
            stats.videoTransmitFramesPerSecond  = videoStatistics.getTransmittedFramesPerSecond();
            stats.videoTransmitFrameHeight      = videoStatistics.getTransmitFrameHeight();
            stats.videoTransmitFrameWidth       = videoStatistics.getTransmitFrameWidth();
        }

        JGVideoStatistics shareStatistics = mService.getShareStatistics();
        if(shareStatistics != null){
            JGCodecStatistics codecStatistics = shareStatistics.getReceiveCodec();
            if( codecStatistics != null){
                stats.shareReceiveCodecName        = codecStatistics.getName();
                stats.shareReceiveCodecType        = codecStatistics.getType();
                stats.shareReceiveCodecPayloadType = codecStatistics.getPayloadType();
                stats.shareReceiveCodecClockRate   = codecStatistics.getClockRate();
            }
            stats.shareReceivePacketsReceived   = shareStatistics.getReceivedPackets();
            stats.shareReceivePacketsLost       = shareStatistics.getReceivePacketsLost();
            stats.shareReceivePercentLost       = shareStatistics.getReceivePercentLost();
            stats.shareReceiveCumPercentLost    = shareStatistics.getReceiveCumPercentLost();
            stats.shareReceiveBitrate           = shareStatistics.getReceiveBitrate();
            stats.shareReceiveJitter            = shareStatistics.getReceiveJitter();
            stats.shareReceiveFramesPerSecond   = shareStatistics.getReceivedFramesPerSecond();
            stats.shareReceiveFrameHeight       = shareStatistics.getReceiveFrameHeight();
            stats.shareReceiveFrameWidth        = shareStatistics.getReceiveFrameWidth();
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private String getDeviceId() {
        return DeviceHelper.getInstance().getDeviceId();
    }

    private String getRemoteDisplayName() {
        ensureMainThread();
        return mService.getRemoteDisplayName();
    }

    private void updateCurrentNetworkState() {

        ConnectivityManager connMgr = (ConnectivityManager)
                mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        NetworkState currentNetwork;
        if( networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                networkInfo.isConnected()){
            currentNetwork = NetworkState.WifiConnected;
            Log.d("JabberGuestSDK", "Current connected network - wifi");
        } else if( networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                networkInfo.isConnected()){
            currentNetwork = NetworkState.MobileConnected;
            Log.d("JabberGuestSDK", "Current connected network - mobile");
        } else {
            // Any other active network type, or a network not yet connected, is counted as
            // Disconnected.
            currentNetwork = NetworkState.Disconnected;
            Log.d("JabberGuestSDK", "Current connected network - none");
        }

        if( mNetworkState == null || currentNetwork != mNetworkState){
            switch (currentNetwork){
                case WifiConnected:
                    if( mNetworkState != null && mNetworkState == NetworkState.MobileConnected)
                        mService.updateNetworkStatus(JGNetworkStatus.Changed);
                    else
                        mService.updateNetworkStatus(JGNetworkStatus.Online);
                    break;

                case MobileConnected:
                    if( mNetworkState != null && mNetworkState == NetworkState.WifiConnected)
                        mService.updateNetworkStatus(JGNetworkStatus.Changed);
                    else
                        mService.updateNetworkStatus(JGNetworkStatus.Online);
                    break;

                case Disconnected:
                    mService.updateNetworkStatus(JGNetworkStatus.Offline);
                    break;
            }
        }

        // The new state is stored even when nothing was sent, so the next broadcast compares
        // against the latest classification.
        mNetworkState = currentNetwork;
    }

    private void ensureMainThread() {
        // Comparing loopers detects the thread. Any call from a worker thread fails fast with
        // IllegalStateException instead of reaching the native service.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from main thread");
        }
    }

    /**
     * Starts the gdbserver binary from the app's lib directory, attaching to this process's pid
     * and listening on TCP port 5039. A launch failure is only logged.
     */
    private static void attachGdbServer(Context context) {
        try {
            new ProcessBuilder()
                    .command(context.getFilesDir().getParent() + "/lib/gdbserver"
                            , "tcp:5039"
                            , "--attach"
                            , android.os.Process.myPid() + "")
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.e("JabberGuestSDK", "IOException failed to start gdbserver");
        }
    }

    /**
     * Both setters pass the level straight to CSFLogHelper, with no main-thread check.
     */
    public void setGlobalLogLevel(int level) {
        CSFLogHelper.setGlobalLogLevel(level);
    }

    public void setCpveLogLevel(int level) {
        CSFLogHelper.setCpveLoggingLevel(level);
    }

    /**
     * Creates the log file "jabberguest.log" in the cache directory if it is missing. If creation
     * fails, the stack trace is printed and the level is still applied with that path.
     */
    public void setJcfLogLevel(int level) {
        // the log file is kept in the internal cache directory
        File jcfLogDirectory = new File(mApplicationContext.getCacheDir(), "jabberguest.log");
        if (!jcfLogDirectory.exists()) {
            try {
                jcfLogDirectory.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        CSFLogHelper.setCsfLoggingLevel(level, jcfLogDirectory.getAbsolutePath());
    }

    @Override
    public void preview() {
    }

    @Override
    public void muteAudio() {
        ensureMainThread();
        // Only the request is sent here. The muted or unmuted event reaches the app later through
        // OnAudioOutMuteStateChanged, and video muting follows the same pattern.
        mService.muteAudioOut( true );
    }

    @Override
    public void unmuteAudio() {
        ensureMainThread();
        mService.muteAudioOut( false );
    }

    @Override
    public void muteVideo() {
        ensureMainThread();
        mService.muteVideoOut( true );
    }

    @Override
    public void unmuteVideo() {
        ensureMainThread();
        mService.muteVideoOut( false );
    }

    private void createVideoLicenseDlg() {
        // A second dialog is not stacked on one that is already visible. The pending action stored
        // by the caller still runs when activation completes.
        if (mVideoLicenseDlgFragment != null && mVideoLicenseDlgFragment.isVisible()) {
            Log.w("JabberGuestSDK", "Skip creating a new Video license dialog, already one on screen");
            return;
        }

        // Without a registered context there is no Activity to host the dialog, so nothing is
        // shown and only an error is logged.
        if (mRecentActiveViewContext == null) {
            Log.e("JabberGuestSDK", "Failed to display Video License activation dialog. Context not registered!");
            return;
        }

        mVideoLicenseDlgFragment = new VideoLicenseActivateDialog();
        mVideoLicenseDlgFragment.setService(mService);
        // The tag "videoLicenseDialog" is how the dialog later finds its own view to reach the
        // progress bar.
        mVideoLicenseDlgFragment.show(((Activity) mRecentActiveViewContext).getFragmentManager(), "videoLicenseDialog");
    }

    @Override
    public synchronized void rejectInvalidCertificate() {
        ensureMainThread();
        mInvalidCertDlgOnScreen = false;
        if (mJCFInvalidCertCallbackResponse != null) {
            Log.e("JabberGuestSDK", "Call failed, certificate is invalid.");
            mJCFInvalidCertCallbackResponse.RejectInvalidCert();
            mJCFInvalidCertHandler.ClearInvalidCertificateCache();
            mJCFInvalidCertCallbackResponse = null;
            this.end();
            this.finish();
        }
    }

    @Override
    public void acceptInvalidCertificate(String hostname, String pemCertificate) {
        ensureMainThread();
        mInvalidCertDlgOnScreen = false;
        if (mJCFInvalidCertCallbackResponse != null) {
            List <AcceptInvalidCertOption> acceptOptions =  new LinkedList<AcceptInvalidCertOption>();
            acceptOptions.add(AcceptInvalidCertOption.ACCEPT_FOR_SESSION);
            mJCFInvalidCertCallbackResponse.AcceptInvalidCert(acceptOptions);
            mJCFInvalidCertCallbackResponse = null;
            if(!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(pemCertificate)) {
                CertValidation.installCertificate(
                        CertValidation.translatePEMtoCertificate(pemCertificate), hostname);
            }
        }

        // Runs even when no response was pending, so a license dialog postponed during the
        // certificate prompt is shown now and the postponed flag cleared.
        synchronized (lockVideoLicenseDelayed) {
            if (mVideoLicenseDelayed) {
                createVideoLicenseDlg();
                mVideoLicenseDelayed = false;
            }
        }
    }

    @Override
    public void registerContext(Context view) {
        if (view == null) {Log.w("JabberGuestSDK", "registerContext with a null"); }
        mRecentActiveViewContext = view;
    }

    /**
     * A dialog listing three options from a string array, handled by list position: 0 asks the
     * service to activate the license, 1 opens a web page for the call's host, and 2 closes the
     * dialog.
     */
    public static class VideoLicenseActivateDialog extends DialogFragment {

        private ListView mVideoLicenseResponseView;
        private JGCall mService;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The style must be set before super.onCreate so the dialog is created without a title
            // and with a translucent theme.
            setShowsDialog(true);
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Tapping outside does not close the dialog, so it is closed only by choosing an
            // option or by activation completing.
            getDialog().setCanceledOnTouchOutside(false);
            return inflater.inflate(Resources2.layout.jgsdk_video_license_view, container, true);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The list is rebuilt each time the dialog starts, because the view is looked up
            // through the Dialog, which exists only by then.
            createVideoLicenseResponseList(getDialog());
        }
        public void setService(JGCall service){
            this.mService = service;
        }

        private void createVideoLicenseResponseList(Dialog dialog) {
            mVideoLicenseResponseView = (ListView) dialog.findViewById(Resources2.Id.jgsdk_video_license_options);
            final String[] from = getResources().getStringArray(Resources2.array.jgsdk_video_license_options);
            ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getActivity().getBaseContext(),
                    Resources2.layout.jgsdk_video_license_view_item, from);
            mVideoLicenseResponseView.setAdapter(listAdapter);
            mVideoLicenseResponseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The progress bar is found through the fragment registered under
                    // "videoLicenseDialog", the tag createVideoLicenseDlg used.
                    View V = VideoLicenseActivateDialog.this.getActivity().getFragmentManager()
                            .findFragmentByTag("videoLicenseDialog")
                            .getView();
                    final ProgressBar progressbar1 = (ProgressBar) V.findViewById(Resources2.Id.jgsdk_progressbar1);
                    switch (position) {
                        case 0: {
                            if (progressbar1 != null ) {
                                progressbar1.setVisibility(View.VISIBLE);
                                progressbar1.bringToFront();
                            }
                            // After the progress bar is shown, this only sends the request. The
                            // dialog is dismissed later by OnVideoLicenseActivatedChanged once the
                            // service reports activation.
                            mService.activateVideoLicense();
                        }
                        break;
                        case 1: {
                            JabberGuestCall call = JabberGuestCall.getInstance();
                            Uri to = call.getToUri();
                            String host = to.getAuthority();
                            // The URL resource is a format pattern, and String.format fills it
                            // with the call URI's authority, so the page opened matches the call's
                            // server.
                            String url = getActivity().getResources().getString(Resources2.string.url_videolicense);
                            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(String.format(url, host)));
                            getActivity().startActivity(myIntent);
                        }
                        break;
                        case 2: {
                            VideoLicenseActivateDialog.this.dismiss();
                        }
                        break;
                    }
                }
            });
        }

        @Override
        public void dismiss() {
            View V = getActivity().getFragmentManager()
                    .findFragmentByTag("videoLicenseDialog")
                    .getView();
            final ProgressBar progressbar1 = (ProgressBar) V.findViewById(Resources2.Id.jgsdk_progressbar1);
            progressbar1.setVisibility(View.GONE);
            super.dismiss();
        }
    }

    // callback functions on activation
    private interface VideoLicenseActivateDialogCallback{
        void serviceRunOnActivate();
    }
}
