/*
 * Controls one call and its media. Setters such as setServerName, setFullServerUrl, setToAddress
 * and setClientId configure the call, startCall and endCall bracket it, and getters report call
 * state, remote and self media activity, video sizes and statistics. Mute works per stream, audio
 * and video, in and out, each with a boolean setter and three getters. Video renders through three
 * sinks, self, remote and remote presentation, each set with a layout. Auto-call timing is read,
 * set and cancelled here, and auto-call events arrive on a JGAutoCallCallback.
 */
package com.cisco.jabber.jcf;

public interface JGCall extends UnifiedService{
    
    public void addObserver(JGCallObserver observer);
    public void removeObserver(JGCallObserver observer);
    
    public void activateVideoLicense();
    public void cancelAutoCallAfterSecs();
    public void endCall();
    /**
     * Each stream reports its mute status both as a JGMuteState and as separate Muted and Unmuted
     * booleans, so a caller can test either condition directly.
     */
    public JGMuteState getAudioInMuteState();
    public boolean getAudioInMuted();
    public boolean getAudioInUnmuted();
    public JGMuteState getAudioOutMuteState();
    public boolean getAudioOutMuted();
    public boolean getAudioOutUnmuted();
    public JGAudioStatistics getAudioStatistics();
    public int getAutoCallAfterSecs();
    public JabberCRestCall getCall();
    public JGCallState getCallState();
    public boolean getCameraSwitched();
    public boolean getCanSwitchCamera();
    public java.lang.String getClientId();
    public java.lang.String getClientType();
    public java.lang.String getCustomizedCallerName();
    public java.util.List<JabberCRestWaitEvent> getEvent();
    public java.lang.String getFullServerUrl();
    public boolean getIsFrontCamera();
    public JGOrientation getOrientation();
    public boolean getRemoteAudioActive();
    public java.lang.String getRemoteDisplayName();
    public boolean getRemotePresoVideoActive();
    public JGVideoSize getRemotePresoVideoSize();
    public boolean getRemoteVideoActive();
    public JGVideoSize getRemoteVideoSize();
    public boolean getSelfAudioActive();
    public boolean getSelfVideoActive();
    public JGVideoSize getSelfVideoSize();
    public java.lang.String getSentDTMF();
    public java.lang.String getServerName();
    public java.lang.String getServerVersion();
    public JGVideoStatistics getShareStatistics();
    public java.lang.String getToAddress();
    public boolean getVideoControlEnabled();
    public JGMuteState getVideoInMuteState();
    public boolean getVideoInMuted();
    public boolean getVideoInUnmuted();
    public boolean getVideoLicenseActivated();
    public JGMuteState getVideoOutMuteState();
    public boolean getVideoOutMuted();
    public boolean getVideoOutUnmuted();
    public JGVideoStatistics getVideoStatistics();
    
    public void holdAudio();
    public void muteAudioIn(boolean muteState);
    public void muteAudioOut(boolean muteState);
    public void muteVideoIn(boolean muteState);
    public void muteVideoOut(boolean muteState);
    /**
     * Register and unregister take the same JGAutoCallCallback, so keep the reference used at
     * registration in order to remove it later.
     */
    public void registerAutoCallCallback(JGAutoCallCallback jgAutoCallCallback);
    public void resumeAudio();
    public void sendDTMF(java.lang.String digit);
    public void setAutoCallAfterSecs(int autoCallAfterSecs);
    public void setClientId(java.lang.String clientId);
    public void setClientType(java.lang.String clientType);
    public void setCustomizedCallerName(java.lang.String customizedCallerName);
    public void setFullServerUrl(java.lang.String fullServerUrl);
    public void setMobile30FpsEnabled(boolean enableMobile30Fps);
    public void setOrientation(JGOrientation orientation);
    /**
     * Sinks and layouts are set per stream, so self, remote and presentation video can each render
     * with their own layout.
     */
    public void setRemotePresoRenderSink(JGRenderSink renderSink, JGVideoLayout videoLayout);
    public void setRemoteRenderSink(JGRenderSink renderSink, JGVideoLayout videoLayout);
    public void setScreenResolution(int dpi, long screenWidth, long screenHeight);
    public void setSelfRenderSink(JGRenderSink renderSink, JGVideoLayout videoLayout);
    public void setServerName(java.lang.String serverName);
    public void setToAddress(java.lang.String toAddress);
    public void setVideoControlEnabled(boolean enableDisableVideoControl);
    public void startCall();
    public void startSelfView();
    public void stopSelfView();
    public void switchCamera();
    public void unregisterAutoCallCallback(JGAutoCallCallback jgAutoCallCallback);
    public void updateNetworkStatus(JGNetworkStatus jgNetworkStatus);
}
