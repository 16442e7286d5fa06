/*
 * Turns change notifications about a call's properties into calls on a JGCallObserver supplied by
 * the application. The constructor passes the listener to the UnifiedServiceObserverDelegate
 * superclass and also keeps a typed reference. Each On...Changed method forwards to that
 * reference, and all but one take no arguments. OnEventChanged first converts arrays of native
 * handles into lists of wait-event wrappers. getObserver returns the same typed reference, so code
 * holding only the delegate can reach the listener.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGCallObserver;
import com.cisco.jabber.jcf.JabberCRestWaitEvent;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;
import java.util.List;

public class JGCallObserverDelegate extends UnifiedServiceObserverDelegate {

	/**
	 * Typed copy of the listener, set once in the constructor; any constructed instance holds a
	 * non-null value because a null argument throws.
	 */
	private JGCallObserver observer = null;

	/**
	 * super receives bObserver before the null check, so the superclass constructor runs even for
	 * null input before the RuntimeException; the cast raises ClassCastException if the listener
	 * is not a JGCallObserver.
	 */
	public JGCallObserverDelegate (UnifiedBusinessObjectObserver bObserver) {
		super(bObserver);
		if (bObserver != null) {
			this.observer = (JGCallObserver)bObserver;
		} else {
			throw new RuntimeException("JGCallDelegate() - null observer");
		}
	}


	/**
	 * This and the other no-argument callbacks carry no value, only the fact of a change, and
	 * reach the listener synchronously on the calling thread.
	 */
	public void OnAudioInMuteStateChanged() {
		observer.OnAudioInMuteStateChanged();
	}

	public void OnAudioInMutedChanged() {
		observer.OnAudioInMutedChanged();
	}

	public void OnAudioInUnmutedChanged() {
		observer.OnAudioInUnmutedChanged();
	}

	public void OnAudioOutMuteStateChanged() {
		observer.OnAudioOutMuteStateChanged();
	}

	public void OnAudioOutMutedChanged() {
		observer.OnAudioOutMutedChanged();
	}

	public void OnAudioOutUnmutedChanged() {
		observer.OnAudioOutUnmutedChanged();
	}

	public void OnAudioStatisticsChanged() {
		observer.OnAudioStatisticsChanged();
	}

	public void OnAutoCallAfterSecsChanged() {
		observer.OnAutoCallAfterSecsChanged();
	}

	public void OnCallChanged() {
		observer.OnCallChanged();
	}

	public void OnCallStateChanged() {
		observer.OnCallStateChanged();
	}

	public void OnCameraSwitchedChanged() {
		observer.OnCameraSwitchedChanged();
	}

	public void OnCanSwitchCameraChanged() {
		observer.OnCanSwitchCameraChanged();
	}

	public void OnClientIdChanged() {
		observer.OnClientIdChanged();
	}

	public void OnClientTypeChanged() {
		observer.OnClientTypeChanged();
	}

	public void OnCustomizedCallerNameChanged() {
		observer.OnCustomizedCallerNameChanged();
	}

	/**
	 * Both arrays are converted independently: a null array becomes a null list and an empty array
	 * an empty list, so the listener may get a null current list alongside a non-null previous
	 * one.
	 */
	public void OnEventChanged (long[] pValuePtrs, long[] pPreviousValuePtrs) {
		List<JabberCRestWaitEvent> pValue = null;
		if (pValuePtrs != null) {
			int size = pValuePtrs.length;
			pValue = new ArrayList<JabberCRestWaitEvent>(size);
			// Index-aligned forging keeps native order; for example, a pValuePtrs of length 3
			// gives a list of 3 wrappers in the same order.
			for (int i=0; i<size; i++) {
				pValue.add(i, (JabberCRestWaitEvent)ObjectFoundry.getInstance().forge(pValuePtrs[i]));
			}
		}
		List<JabberCRestWaitEvent> pPreviousValue = null;
		if (pPreviousValuePtrs != null) {
			int size = pPreviousValuePtrs.length;
			pPreviousValue = new ArrayList<JabberCRestWaitEvent>(size);
			for (int i=0; i<size; i++) {
				pPreviousValue.add(i, (JabberCRestWaitEvent)ObjectFoundry.getInstance().forge(pPreviousValuePtrs[i]));
			}
		}
		// The listener receives Java wrappers only, never raw handles.
		observer.OnEventChanged(pValue, pPreviousValue);
	}

	public void OnFullServerUrlChanged() {
		observer.OnFullServerUrlChanged();
	}

	public void OnIsFrontCameraChanged() {
		observer.OnIsFrontCameraChanged();
	}

	public void OnOrientationChanged() {
		observer.OnOrientationChanged();
	}

	public void OnRemoteAudioActiveChanged() {
		observer.OnRemoteAudioActiveChanged();
	}

	public void OnRemoteDisplayNameChanged() {
		observer.OnRemoteDisplayNameChanged();
	}

	public void OnRemotePresoVideoActiveChanged() {
		observer.OnRemotePresoVideoActiveChanged();
	}

	public void OnRemotePresoVideoSizeChanged() {
		observer.OnRemotePresoVideoSizeChanged();
	}

	public void OnRemoteVideoActiveChanged() {
		observer.OnRemoteVideoActiveChanged();
	}

	public void OnRemoteVideoSizeChanged() {
		observer.OnRemoteVideoSizeChanged();
	}

	public void OnSelfAudioActiveChanged() {
		observer.OnSelfAudioActiveChanged();
	}

	public void OnSelfVideoActiveChanged() {
		observer.OnSelfVideoActiveChanged();
	}

	public void OnSelfVideoSizeChanged() {
		observer.OnSelfVideoSizeChanged();
	}

	public void OnSentDTMFChanged() {
		observer.OnSentDTMFChanged();
	}

	public void OnServerNameChanged() {
		observer.OnServerNameChanged();
	}

	public void OnServerVersionChanged() {
		observer.OnServerVersionChanged();
	}

	public void OnShareStatisticsChanged() {
		observer.OnShareStatisticsChanged();
	}

	public void OnToAddressChanged() {
		observer.OnToAddressChanged();
	}

	public void OnVideoControlEnabledChanged() {
		observer.OnVideoControlEnabledChanged();
	}

	public void OnVideoInMuteStateChanged() {
		observer.OnVideoInMuteStateChanged();
	}

	public void OnVideoInMutedChanged() {
		observer.OnVideoInMutedChanged();
	}

	public void OnVideoInUnmutedChanged() {
		observer.OnVideoInUnmutedChanged();
	}

	public void OnVideoLicenseActivatedChanged() {
		observer.OnVideoLicenseActivatedChanged();
	}

	public void OnVideoOutMuteStateChanged() {
		observer.OnVideoOutMuteStateChanged();
	}

	public void OnVideoOutMutedChanged() {
		observer.OnVideoOutMutedChanged();
	}

	public void OnVideoOutUnmutedChanged() {
		observer.OnVideoOutUnmutedChanged();
	}

	public void OnVideoStatisticsChanged() {
		observer.OnVideoStatisticsChanged();
	}

	/**
	 * Returns the typed listener stored by the constructor, which is the same object that was
	 * passed in as bObserver.
	 */
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}

}
