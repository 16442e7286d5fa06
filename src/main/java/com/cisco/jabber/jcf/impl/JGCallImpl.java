/*
 * Exposes a call held by native code to Java. Each method hands the inherited jcfPtr handle to
 * native code and adapts the result; the JabberCServiceModuleJNI entry points also get this
 * instance. Integer codes come back through the getValue methods of JGMuteState, JGCallState and
 * JGOrientation, and enum arguments go out as getCValue codes. Handles for statistics, video
 * sizes, the REST call and wait events become Java objects through ObjectFoundry.forge. No call
 * data is cached here, so each getter reads the current native value, and observer add and remove
 * both go through one JGCallJNI field paired with the handle.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGAudioStatistics;
import com.cisco.jabber.jcf.JGAutoCallCallback;
import com.cisco.jabber.jcf.JGCall;
import com.cisco.jabber.jcf.JGCallObserver;
import com.cisco.jabber.jcf.JGCallState;
import com.cisco.jabber.jcf.JGMuteState;
import com.cisco.jabber.jcf.JGNetworkStatus;
import com.cisco.jabber.jcf.JGOrientation;
import com.cisco.jabber.jcf.JGRenderSink;
import com.cisco.jabber.jcf.JGVideoLayout;
import com.cisco.jabber.jcf.JGVideoSize;
import com.cisco.jabber.jcf.JGVideoStatistics;
import com.cisco.jabber.jcf.JabberCRestCall;
import com.cisco.jabber.jcf.JabberCRestWaitEvent;
import com.cisco.jabber.jcf.ObjectFoundry;

import java.util.ArrayList;
import java.util.List;

public class JGCallImpl extends UnifiedServiceImpl implements JGCall {

	/**
	 * Observer bridge owned by this wrapper; addObserver and removeObserver both pass it the
	 * native handle with the listener, so registration bookkeeping lives there rather than in this
	 * class.
	 */
	private JGCallJNI myObserver = new JGCallJNI();

	/**
	 * ptr is the native handle given to the superclass; every later method reads it back through
	 * the inherited jcfPtr field.
	 */
	public JGCallImpl (long ptr) {
		super(ptr);
	}

	public void activateVideoLicense () {
		// Returns nothing; whether activation took effect is read back through
		// getVideoLicenseActivated, which also queries native code.
		JabberCServiceModuleJNI.JGCall_activateVideoLicense(jcfPtr, this);
	}

	/**
	 * Delegates to the JGCallJNI helper together with the native handle; the listener is not
	 * stored in a field of this class.
	 */
	public void addObserver (JGCallObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public void cancelAutoCallAfterSecs () {
		JabberCServiceModuleJNI.JGCall_cancelAutoCallAfterSecs(jcfPtr, this);
	}

	public void endCall () {
		JabberCServiceModuleJNI.JGCall_endCall(jcfPtr, this);
	}

	/**
	 * Native code returns an integer code that JGMuteState.getValue maps to a constant; the
	 * audio-out, video-in and video-out mute-state getters follow the same pattern.
	 */
	public JGMuteState getAudioInMuteState () {
		return JGMuteState.getValue(JabberCServiceModuleJNI.JGCall_getAudioInMuteState(jcfPtr, this));
	}

	public boolean getAudioInMuted () {
		return JabberCServiceModuleJNI.JGCall_getAudioInMuted(jcfPtr, this);
	}

	public boolean getAudioInUnmuted () {
		return JabberCServiceModuleJNI.JGCall_getAudioInUnmuted(jcfPtr, this);
	}

	public JGMuteState getAudioOutMuteState () {
		return JGMuteState.getValue(JabberCServiceModuleJNI.JGCall_getAudioOutMuteState(jcfPtr, this));
	}

	public boolean getAudioOutMuted () {
		return JabberCServiceModuleJNI.JGCall_getAudioOutMuted(jcfPtr, this);
	}

	public boolean getAudioOutUnmuted () {
		return JabberCServiceModuleJNI.JGCall_getAudioOutUnmuted(jcfPtr, this);
	}

	public JGAudioStatistics getAudioStatistics () {
		// Native code yields a handle to a statistics object and ObjectFoundry builds its Java
		// wrapper; the cast assumes the handle names a JGAudioStatistics, so a wrapper of another
		// type would raise ClassCastException.
		return (JGAudioStatistics)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getAudioStatistics(jcfPtr, this));
	}

	public int getAutoCallAfterSecs () {
		return JabberCServiceModuleJNI.JGCall_getAutoCallAfterSecs(jcfPtr, this);
	}

	public JabberCRestCall getCall () {
		// Same handle-to-wrapper path as the statistics getters, producing the JabberCRestCall
		// that native code associates with this call.
		return (JabberCRestCall)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getCall(jcfPtr, this));
	}

	public JGCallState getCallState () {
		return JGCallState.getValue(JabberCServiceModuleJNI.JGCall_getCallState(jcfPtr, this));
	}

	public boolean getCameraSwitched () {
		return JabberCServiceModuleJNI.JGCall_getCameraSwitched(jcfPtr, this);
	}

	public boolean getCanSwitchCamera () {
		return JabberCServiceModuleJNI.JGCall_getCanSwitchCamera(jcfPtr, this);
	}

	public String getClientId () {
		return JabberCServiceModuleJNI.JGCall_getClientId(jcfPtr, this);
	}

	public String getClientType () {
		return JabberCServiceModuleJNI.JGCall_getClientType(jcfPtr, this);
	}

	public String getCustomizedCallerName () {
		return JabberCServiceModuleJNI.JGCall_getCustomizedCallerName(jcfPtr, this);
	}

	public List<JabberCRestWaitEvent> getEvent () {
		// A null array from native code yields null here, not an empty list, while an empty array
		// yields an empty list.
		long[] eventPtrs = JabberCServiceModuleJNI.JGCall_getEvent(jcfPtr, this);
		if (eventPtrs != null) {
			int size = eventPtrs.length;
			List<JabberCRestWaitEvent> listEvent = new ArrayList<JabberCRestWaitEvent>(size);
			// Each handle is forged into a wrapper and stored at the same index, so the list keeps
			// native order; for example handles [a, b] give [forge(a), forge(b)].
			for (int i=0; i<size; i++) {
				listEvent.add(i, (JabberCRestWaitEvent)ObjectFoundry.getInstance().forge(eventPtrs[i]));
			}
			return listEvent;
		}
		return null;
	}

	public String getFullServerUrl () {
		return JabberCServiceModuleJNI.JGCall_getFullServerUrl(jcfPtr, this);
	}

	public boolean getIsFrontCamera () {
		return JabberCServiceModuleJNI.JGCall_getIsFrontCamera(jcfPtr, this);
	}

	public JGOrientation getOrientation () {
		return JGOrientation.getValue(JabberCServiceModuleJNI.JGCall_getOrientation(jcfPtr, this));
	}

	public boolean getRemoteAudioActive () {
		return JabberCServiceModuleJNI.JGCall_getRemoteAudioActive(jcfPtr, this);
	}

	public String getRemoteDisplayName () {
		return JabberCServiceModuleJNI.JGCall_getRemoteDisplayName(jcfPtr, this);
	}

	public boolean getRemotePresoVideoActive () {
		return JabberCServiceModuleJNI.JGCall_getRemotePresoVideoActive(jcfPtr, this);
	}

	public JGVideoSize getRemotePresoVideoSize () {
		// The presentation stream has its own size object, built from a native handle like the
		// remote and self video sizes below.
		return (JGVideoSize)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getRemotePresoVideoSize(jcfPtr, this));
	}

	public boolean getRemoteVideoActive () {
		return JabberCServiceModuleJNI.JGCall_getRemoteVideoActive(jcfPtr, this);
	}

	public JGVideoSize getRemoteVideoSize () {
		return (JGVideoSize)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getRemoteVideoSize(jcfPtr, this));
	}

	public boolean getSelfAudioActive () {
		return JabberCServiceModuleJNI.JGCall_getSelfAudioActive(jcfPtr, this);
	}

	public boolean getSelfVideoActive () {
		return JabberCServiceModuleJNI.JGCall_getSelfVideoActive(jcfPtr, this);
	}

	public JGVideoSize getSelfVideoSize () {
		return (JGVideoSize)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getSelfVideoSize(jcfPtr, this));
	}

	public String getSentDTMF () {
		return JabberCServiceModuleJNI.JGCall_getSentDTMF(jcfPtr, this);
	}

	public String getServerName () {
		return JabberCServiceModuleJNI.JGCall_getServerName(jcfPtr, this);
	}

	public String getServerVersion () {
		return JabberCServiceModuleJNI.JGCall_getServerVersion(jcfPtr, this);
	}

	public JGVideoStatistics getShareStatistics () {
		return (JGVideoStatistics)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getShareStatistics(jcfPtr, this));
	}

	public String getToAddress () {
		return JabberCServiceModuleJNI.JGCall_getToAddress(jcfPtr, this);
	}

	public boolean getVideoControlEnabled () {
		return JabberCServiceModuleJNI.JGCall_getVideoControlEnabled(jcfPtr, this);
	}

	public JGMuteState getVideoInMuteState () {
		return JGMuteState.getValue(JabberCServiceModuleJNI.JGCall_getVideoInMuteState(jcfPtr, this));
	}

	public boolean getVideoInMuted () {
		return JabberCServiceModuleJNI.JGCall_getVideoInMuted(jcfPtr, this);
	}

	public boolean getVideoInUnmuted () {
		return JabberCServiceModuleJNI.JGCall_getVideoInUnmuted(jcfPtr, this);
	}

	public boolean getVideoLicenseActivated () {
		return JabberCServiceModuleJNI.JGCall_getVideoLicenseActivated(jcfPtr, this);
	}

	public JGMuteState getVideoOutMuteState () {
		return JGMuteState.getValue(JabberCServiceModuleJNI.JGCall_getVideoOutMuteState(jcfPtr, this));
	}

	public boolean getVideoOutMuted () {
		return JabberCServiceModuleJNI.JGCall_getVideoOutMuted(jcfPtr, this);
	}

	public boolean getVideoOutUnmuted () {
		return JabberCServiceModuleJNI.JGCall_getVideoOutUnmuted(jcfPtr, this);
	}

	public JGVideoStatistics getVideoStatistics () {
		return (JGVideoStatistics)ObjectFoundry.getInstance().forge(JabberCServiceModuleJNI.JGCall_getVideoStatistics(jcfPtr, this));
	}

	public void holdAudio () {
		JabberCServiceModuleJNI.JGCall_holdAudio(jcfPtr, this);
	}

	/**
	 * The flag is forwarded unchanged and nothing is updated on the Java side; the muted, unmuted
	 * and mute-state getters query native code for the current values.
	 */
	public void muteAudioIn (boolean pValue) {
		JabberCServiceModuleJNI.JGCall_muteAudioIn(jcfPtr, this, pValue);
	}

	public void muteAudioOut (boolean pValue) {
		JabberCServiceModuleJNI.JGCall_muteAudioOut(jcfPtr, this, pValue);
	}

	public void muteVideoIn (boolean pValue) {
		JabberCServiceModuleJNI.JGCall_muteVideoIn(jcfPtr, this, pValue);
	}

	public void muteVideoOut (boolean pValue) {
		JabberCServiceModuleJNI.JGCall_muteVideoOut(jcfPtr, this, pValue);
	}

	/**
	 * The callback object itself, not a handle, is passed to native code;
	 * unregisterAutoCallCallback passes the same kind of reference to undo the registration.
	 */
	public void registerAutoCallCallback (JGAutoCallCallback callback) {
		JabberCServiceModuleJNI.JGCall_registerAutoCallCallback(jcfPtr, this, callback);
	}

	public void removeObserver (JGCallObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	public void resumeAudio () {
		JabberCServiceModuleJNI.JGCall_resumeAudio(jcfPtr, this);
	}

	public void sendDTMF (String dtmf) {
		JabberCServiceModuleJNI.JGCall_sendDTMF(jcfPtr, this, dtmf);
	}

	/**
	 * The seconds count is forwarded without range checks; getAutoCallAfterSecs reads it back from
	 * native code, and cancelAutoCallAfterSecs is a separate native call.
	 */
	public void setAutoCallAfterSecs (int autoCallAfterSecs) {
		JabberCServiceModuleJNI.JGCall_setAutoCallAfterSecs(jcfPtr, this, autoCallAfterSecs);
	}

	public void setClientId (String clientId) {
		JabberCServiceModuleJNI.JGCall_setClientId(jcfPtr, this, clientId);
	}

	public void setClientType (String clientType) {
		JabberCServiceModuleJNI.JGCall_setClientType(jcfPtr, this, clientType);
	}

	public void setCustomizedCallerName (String customizedCallerName) {
		JabberCServiceModuleJNI.JGCall_setCustomizedCallerName(jcfPtr, this, customizedCallerName);
	}

	public void setFullServerUrl (String fullServerUrl) {
		JabberCServiceModuleJNI.JGCall_setFullServerUrl(jcfPtr, this, fullServerUrl);
	}

	public void setMobile30FpsEnabled (boolean enabled) {
		JabberCServiceModuleJNI.JGCall_setMobile30FpsEnabled(jcfPtr, this, enabled);
	}

	public void setOrientation (JGOrientation orientation) {
		// A null orientation is sent as code 0 instead of raising NullPointerException; a non-null
		// value sends its getCValue code.
		JabberCServiceModuleJNI.JGCall_setOrientation(jcfPtr, this, orientation != null ? orientation.getCValue() : 0);
	}

	public void setRemotePresoRenderSink (JGRenderSink remotePresoRenderSink, JGVideoLayout layout) {
		// Layout follows the same null-to-0 rule, and the sink object is handed to native code as
		// a reference; the remote and self sink setters work the same way.
		JabberCServiceModuleJNI.JGCall_setRemotePresoRenderSink(jcfPtr, this, remotePresoRenderSink, layout != null ?  layout.getCValue() : 0);
	}

	public void setRemoteRenderSink (JGRenderSink remoteRenderSink, JGVideoLayout layout) {
		JabberCServiceModuleJNI.JGCall_setRemoteRenderSink(jcfPtr, this, remoteRenderSink, layout != null ? layout.getCValue() : 0);
	}

	/**
	 * Width travels as int while height and stride travel as long; all three are forwarded without
	 * validation.
	 */
	public void setScreenResolution (int width, long height, long stride) {
		JabberCServiceModuleJNI.JGCall_setScreenResolution(jcfPtr, this, width, height, stride);
	}

	public void setSelfRenderSink (JGRenderSink selfRenderSink, JGVideoLayout layout) {
		JabberCServiceModuleJNI.JGCall_setSelfRenderSink(jcfPtr, this, selfRenderSink, layout != null ? layout.getCValue() : 0);
	}

	public void setServerName (String serverName) {
		JabberCServiceModuleJNI.JGCall_setServerName(jcfPtr, this, serverName);
	}

	public void setToAddress (String toAddress) {
		JabberCServiceModuleJNI.JGCall_setToAddress(jcfPtr, this, toAddress);
	}

	public void setVideoControlEnabled (boolean videoControlPermitted) {
		JabberCServiceModuleJNI.JGCall_setVideoControlEnabled(jcfPtr, this, videoControlPermitted);
	}

	public void startCall () {
		JabberCServiceModuleJNI.JGCall_startCall(jcfPtr, this);
	}

	/**
	 * Paired with stopSelfView; both are plain native calls, and this class keeps no record of
	 * whether self view is running.
	 */
	public void startSelfView () {
		JabberCServiceModuleJNI.JGCall_startSelfView(jcfPtr, this);
	}

	public void stopSelfView () {
		JabberCServiceModuleJNI.JGCall_stopSelfView(jcfPtr, this);
	}

	public void switchCamera () {
		// Returns no result; getCameraSwitched and getIsFrontCamera query native code for the
		// camera state.
		JabberCServiceModuleJNI.JGCall_switchCamera(jcfPtr, this);
	}

	public void unregisterAutoCallCallback (JGAutoCallCallback callback) {
		JabberCServiceModuleJNI.JGCall_unregisterAutoCallCallback(jcfPtr, this, callback);
	}

	public void updateNetworkStatus (JGNetworkStatus networkStatus) {
		// Network status uses the same mapping as the other enum arguments: null sends 0,
		// otherwise its getCValue code.
		JabberCServiceModuleJNI.JGCall_updateNetworkStatus(jcfPtr, this, networkStatus != null ? networkStatus.getCValue() : 0);
	}

}
