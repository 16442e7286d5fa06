/*
 * Wraps a media-statistics observer and forwards change notifications to it, one method per
 * statistic. The constructor narrows the general observer type to JGMediaStatisticsObserver once.
 * getObserver returns that same typed reference.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGMediaStatisticsObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JGMediaStatisticsObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	/**
	 * Typed copy of the constructor argument, so the forwarding methods call the callbacks without
	 * casting each time.
	 */
	private JGMediaStatisticsObserver observer = null;

	public JGMediaStatisticsObserverDelegate( UnifiedBusinessObjectObserver observer) {
		// Java requires super(...) to come first, so the superclass constructor receives the
		// argument before the null check below runs.
		super(observer);
		if( observer == null ) {
			throw new RuntimeException("JGMediaStatisticsDelegate() - null observer");
		}
		// Throws ClassCastException if the argument is not a JGMediaStatisticsObserver. A subclass
		// that passes its observer up must therefore supply one that also implements this
		// interface.
		this.observer = (JGMediaStatisticsObserver) observer;
	}

	/**
	 * This and each On method below forward one no-argument notification directly to the wrapped
	 * observer, with no filtering, queueing or thread switch here.
	 */
	public void OnReceiveBitrateChanged() {
		observer.OnReceiveBitrateChanged();
	}

	public void OnReceiveCodecChanged() {
		observer.OnReceiveCodecChanged();
	}

	public void OnReceiveCumPercentLostChanged() {
		observer.OnReceiveCumPercentLostChanged();
	}

	public void OnReceiveJitterChanged() {
		observer.OnReceiveJitterChanged();
	}

	public void OnReceivePacketsLostChanged() {
		observer.OnReceivePacketsLostChanged();
	}

	public void OnReceivePercentLostChanged() {
		observer.OnReceivePercentLostChanged();
	}

	public void OnReceivedPacketsChanged() {
		observer.OnReceivedPacketsChanged();
	}

	public void OnSentPacketsChanged() {
		observer.OnSentPacketsChanged();
	}

	public void OnTransmitBitrateChanged() {
		observer.OnTransmitBitrateChanged();
	}

	public void OnTransmitCodecChanged() {
		observer.OnTransmitCodecChanged();
	}

	public void OnTransmitCumPercentLostChanged() {
		observer.OnTransmitCumPercentLostChanged();
	}

	public void OnTransmitJitterChanged() {
		observer.OnTransmitJitterChanged();
	}

	public void OnTransmitPacketsLostChanged() {
		observer.OnTransmitPacketsLostChanged();
	}

	public void OnTransmitPacketsReceivedChanged() {
		observer.OnTransmitPacketsReceivedChanged();
	}

	public void OnTransmitPercentLostChanged() {
		observer.OnTransmitPercentLostChanged();
	}

	public void OnTransmitRoundTripChanged() {
		observer.OnTransmitRoundTripChanged();
	}

	@Override 
  public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
