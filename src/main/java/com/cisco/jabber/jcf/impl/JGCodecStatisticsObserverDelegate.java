/*
 * Relays the four codec-statistics change notifications to a JGCodecStatisticsObserver, rejecting
 * a null listener at construction and returning the typed listener from getObserver.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGCodecStatisticsObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JGCodecStatisticsObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private JGCodecStatisticsObserver observer = null;

	/**
	 * The cast throws ClassCastException for a listener of another type; a null listener reaches
	 * the superclass constructor before the RuntimeException is thrown.
	 */
	public JGCodecStatisticsObserverDelegate (UnifiedBusinessObjectObserver bObserver) {
		super(bObserver);
		if (bObserver != null) {
			this.observer = (JGCodecStatisticsObserver)bObserver;
		} else {
			throw new RuntimeException("JGCodecStatisticsDelegate() - null observer");
		}
	}


	public void OnClockRateChanged() {
		observer.OnClockRateChanged();
	}

	public void OnNameChanged() {
		observer.OnNameChanged();
	}

	public void OnPayloadTypeChanged() {
		observer.OnPayloadTypeChanged();
	}

	public void OnTypeChanged() {
		observer.OnTypeChanged();
	}

	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}

}
