package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Observer for one call's properties. Each callback names the property that changed; the new value
 * is read back from the call object.
 */
public interface JGCallObserver extends UnifiedServiceObserver {
    /**
     * this will be called when property Call is changed.
     */
	void OnCallChanged();
	
    /**
     * this will be called when property CallState is changed.
     */
	void OnCallStateChanged();
	
    /**
     * this will be called when property ClientType is changed.
     */
	void OnClientTypeChanged();
	
    /**
     * this will be called when property ClientId is changed.
     */
	void OnClientIdChanged();
	
    /**
     * this will be called when property ServerName is changed.
     */
	void OnServerNameChanged();
	
    /**
     * this will be called when property FullServerUrl is changed.
     */
	void OnFullServerUrlChanged();
	
    /**
     * this will be called when property ServerVersion is changed.
     */
	void OnServerVersionChanged();
	
    /**
     * this will be called when property ToAddress is changed.
     */
	void OnToAddressChanged();
	
    /**
     * this will be called when property RemoteDisplayName is changed.
     */
	void OnRemoteDisplayNameChanged();
	
    /**
     * this will be called when property CanSwitchCamera is changed.
     */
	void OnCanSwitchCameraChanged();
	
    /**
     * this will be called when property Event is changed.
     */
	void OnEventChanged(List<JabberCRestWaitEvent> oldEvents, List<JabberCRestWaitEvent> newEvents);
	
    /**
     * this will be called when property AudioOutMute state is changed.
     */
	void OnAudioOutMuteStateChanged();
	
    /**
     * this will be called when property AudioOutMuted is changed.
     */
	void OnAudioOutMutedChanged();
	
    /**
     * this will be called when property AudioOutUnmuted is changed.
     */
	void OnAudioOutUnmutedChanged();
	
    /**
     * this will be called when property AudioInMute state is changed.
     */
	void OnAudioInMuteStateChanged();
	
    /**
     * this will be called when property AudioInMuted is changed.
     */
	void OnAudioInMutedChanged();
	
    /**
     * this will be called when property AudioInUnmuted is changed.
     */
	void OnAudioInUnmutedChanged();
	
    /**
     * this will be called when property VideoOutMute state is changed.
     */
	void OnVideoOutMuteStateChanged();
	
    /**
     * this will be called when property VideoOutMuted is changed.
     */
	void OnVideoOutMutedChanged();
	
    /**
     * this will be called when property VideoOutUnmuted is changed.
     */
	void OnVideoOutUnmutedChanged();
	
    /**
     * this will be called when property VideoInMute state is changed.
     */
	void OnVideoInMuteStateChanged();
	
    /**
     * this will be called when property VideoInMuted is changed.
     */
	void OnVideoInMutedChanged();
	
    /**
     * this will be called when property VideoInUnmuted is changed.
     */
	void OnVideoInUnmutedChanged();
	
    /**
     * this will be called when property CustomizedCallerName is changed.
     */
	void OnCustomizedCallerNameChanged();

    /**
     * this will be called when property AutoCallAfterSecs is changed.
     */
    void OnAutoCallAfterSecsChanged();

	/**
     * this will be called when property SelfVideoSize is changed.
     */
	void OnSelfVideoSizeChanged();

	/**
     * this will be called when property SelfAudioActive is changed.
     */
	void OnSelfAudioActiveChanged();

	/**
     * this will be called when property SelfVideoActive is changed.
     */
	void OnSelfVideoActiveChanged();

	/**
     * this will be called when property RemoteVideoSize is changed.
     */
	void OnRemoteVideoSizeChanged();

	/**
     * this will be called when property RemoteAudioActive is changed.
     */
	void OnRemoteAudioActiveChanged();

	/**
     * this will be called when property RemoteVideoActive is changed.
     */
	void OnRemoteVideoActiveChanged();

	/**
     * this will be called when property RemotePresoVideoSize is changed.
     */
	void OnRemotePresoVideoSizeChanged();

	/**
     * this will be called when property RemotePresoVideoActive is changed.
     */
	void OnRemotePresoVideoActiveChanged();

    /**
     * this will be called when property VideoLicenseActivated is changed.
     */
    void OnVideoLicenseActivatedChanged();

    /**
     * this will be called when property IsFrontCamera is changed.
     */
    void OnIsFrontCameraChanged();

    /**
     * this will be called when property CameraSwitched is changed.
     */
    void OnCameraSwitchedChanged();

    /**
     * this will be called when property VideoControlEnabled is changed.
     */
    void OnVideoControlEnabledChanged();

    /**
     * this will be called when property sentDTMF is changed.
     */
    void OnSentDTMFChanged();

    /**
     * this will be called when property VideoStatistics is changed.
     */
    void OnVideoStatisticsChanged();

    /**
     * this will be called when property AudioStatistics is changed.
     */
    void OnAudioStatisticsChanged();

    /**
     * this will be called when property ShareStatistics is changed.
     */
    void OnShareStatisticsChanged();

    /**
     * this will be called when property Orientation is changed.
     */
    void OnOrientationChanged();
}
