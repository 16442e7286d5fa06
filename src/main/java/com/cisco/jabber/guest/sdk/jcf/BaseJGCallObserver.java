/*
 * Implements the JCF call observer with a default for every callback. Each one writes its own
 * class and method name to the debug log under the JabberGuestSDK tag, except OnEventChanged,
 * which does nothing. No callback reads or changes any state, so a subclass can override just the
 * events it handles without calling super, and an event it does not override leaves only a log
 * line. Every callback but OnEventChanged takes no arguments, so a handler learns which property
 * changed but not its new value.
 */
package com.cisco.jabber.guest.sdk.jcf;

import com.cisco.jabber.guest.sdk.util.Log;
import com.cisco.jabber.jcf.JGCallObserver;
import com.cisco.jabber.jcf.JabberCRestWaitEvent;

import java.util.List;

/**
 * The base JCF JGCallObserver interface implementation
 */
class BaseJGCallObserver implements JGCallObserver {

    /**
     * Ignores both the current and the previous event lists and, unlike every other callback here,
     * writes no log line.
     */
    @Override
    public void OnEventChanged(List<JabberCRestWaitEvent> events, List<JabberCRestWaitEvent> previousEvents) {
    }

    /**
     * The audio-in, audio-out, video-in and video-out groups each report a mute-state change plus
     * separate muted and unmuted changes; in this class every one of them only logs.
     */
    @Override
    public void OnAudioInMuteStateChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioInMuteStateChanged");
    }

    @Override
    public void OnAudioInMutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioInMutedChanged");
    }

    @Override
    public void OnAudioInUnmutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioInUnmutedChanged");
    }

    @Override
    public void OnAudioOutMuteStateChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioOutMuteStateChanged");
    }

    @Override
    public void OnAudioOutMutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioOutMutedChanged");
    }

    @Override
    public void OnAudioOutUnmutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioOutUnmutedChanged");
    }

    /**
     * The audio, share and video statistics callbacks likewise only log; no figures are passed in
     * or kept.
     */
    @Override
    public void OnAudioStatisticsChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAudioStatisticsChanged");
    }

    /**
     * Auto-call, bulk-update and call-level changes receive no value here and change nothing.
     */
    @Override
    public void OnAutoCallAfterSecsChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnAutoCallAfterSecsChanged");
    }

    @Override
    public void OnBulkUpdateInProgressChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnBulkUpdateInProgressChanged");
    }

    @Override
    public void OnCallChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnCallChanged");
    }

    @Override
    public void OnCallStateChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnCallStateChanged");
    }

    /**
     * The camera switch, camera capability and front-camera changes only log in this base class.
     */
    @Override
    public void OnCameraSwitchedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnCameraSwitchedChanged");
    }

    @Override
    public void OnCanSwitchCameraChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnCanSwitchCameraChanged");
    }

    @Override
    public void OnClientIdChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnClientIdChanged");
    }

    @Override
    public void OnClientTypeChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnClientTypeChanged");
    }

    @Override
    public void OnCustomizedCallerNameChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnCustomizedCallerNameChanged");
    }

    @Override
    public void OnFullServerUrlChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnFullServerUrlChanged");
    }

    @Override
    public void OnGuidChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnGuidChanged");
    }

    @Override
    public void OnIsFrontCameraChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnIsFrontCameraChanged");
    }

    @Override
    public void OnOrientationChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnOrientationChanged");
    }

    /**
     * The remote and self media activity and size callbacks receive no sizes or flags and only
     * log.
     */
    @Override
    public void OnRemoteAudioActiveChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnRemoteAudioActiveChanged");
    }

    @Override
    public void OnRemoteDisplayNameChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnRemoteDisplayNameChanged");
    }

    @Override
    public void OnRemotePresoVideoActiveChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnRemotePresoVideoActiveChanged");
    }

    @Override
    public void OnRemotePresoVideoSizeChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnRemotePresoVideoSizeChanged");
    }

    @Override
    public void OnRemoteVideoActiveChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnRemoteVideoActiveChanged");
    }

    @Override
    public void OnRemoteVideoSizeChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnRemoteVideoSizeChanged");
    }

    @Override
    public void OnSelfAudioActiveChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnSelfAudioActiveChanged");
    }

    @Override
    public void OnSelfVideoActiveChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnSelfVideoActiveChanged");
    }

    @Override
    public void OnSelfVideoSizeChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnSelfVideoSizeChanged");
    }

    @Override
    public void OnSentDTMFChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnSentDTMFChanged");
    }

    /**
     * The server, address, license and control-enabled changes only log as well.
     */
    @Override
    public void OnServerNameChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnServerNameChanged");
    }

    @Override
    public void OnServerVersionChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnServerVersionChanged");
    }

    @Override
    public void OnShareStatisticsChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnShareStatisticsChanged");
    }

    @Override
    public void OnToAddressChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnToAddressChanged");
    }

    @Override
    public void OnVideoControlEnabledChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoControlEnabledChanged");
    }

    @Override
    public void OnVideoInMuteStateChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoInMuteStateChanged");
    }

    @Override
    public void OnVideoInMutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoInMutedChanged");
    }

    @Override
    public void OnVideoInUnmutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoInUnmutedChanged");
    }

    @Override
    public void OnVideoLicenseActivatedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoLicenseActivatedChanged");
    }

    @Override
    public void OnVideoOutMuteStateChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoOutMuteStateChanged");
    }

    @Override
    public void OnVideoOutMutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoOutMutedChanged");
    }

    @Override
    public void OnVideoOutUnmutedChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoOutUnmutedChanged");
    }

    @Override
    public void OnVideoStatisticsChanged() {
        Log.d("JabberGuestSDK", "BaseJGCallObserver.OnVideoStatisticsChanged");
    }
}
