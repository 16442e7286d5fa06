/*
 * Extends the media-statistics delegate with forwarding for six frame size and frame rate
 * notifications. One delegate therefore serves both the inherited media callbacks and the video
 * ones.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGVideoStatisticsObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JGVideoStatisticsObserverDelegate extends JGMediaStatisticsObserverDelegate {

	/**
	 * Refers to the same object as the parent's private field, but typed for the video callbacks.
	 */
	private JGVideoStatisticsObserver observer = null;

	public JGVideoStatisticsObserverDelegate( UnifiedBusinessObjectObserver observer) {
		// The parent constructor casts the argument to JGMediaStatisticsObserver. An observer
		// lacking that interface therefore fails there with ClassCastException, before the null
		// check below is reached.
		super(observer);
		if( observer == null ) {
			throw new RuntimeException("JGVideoStatisticsDelegate() - null observer");
		}
		// A second cast; the argument must also be a JGVideoStatisticsObserver, or this line
		// throws ClassCastException.
		this.observer = (JGVideoStatisticsObserver) observer;
	}

	public void OnReceiveFrameHeightChanged() {
		observer.OnReceiveFrameHeightChanged();
	}

	public void OnReceiveFrameWidthChanged() {
		observer.OnReceiveFrameWidthChanged();
	}

	public void OnReceivedFramesPerSecondChanged() {
		observer.OnReceivedFramesPerSecondChanged();
	}

	public void OnTransmitFrameHeightChanged() {
		observer.OnTransmitFrameHeightChanged();
	}

	public void OnTransmitFrameWidthChanged() {
		observer.OnTransmitFrameWidthChanged();
	}

	public void OnTransmittedFramesPerSecondChanged() {
		observer.OnTransmittedFramesPerSecondChanged();
	}

	@Override 
  public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
