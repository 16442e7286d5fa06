/*
 * Holds a JabberCRestWaitEventObserver and forwards error, event and Sdp change notifications to
 * it. getObserver returns that typed observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JabberCRestWaitEventObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JabberCRestWaitEventObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private JabberCRestWaitEventObserver observer = null;

	public JabberCRestWaitEventObserverDelegate( UnifiedBusinessObjectObserver observer) {
		// The superclass constructor receives the argument before the null check runs.
		super(observer);
		if( observer == null ) {
			throw new RuntimeException("JabberCRestWaitEventDelegate() - null observer");
		}
		// Throws ClassCastException if the argument is not a JabberCRestWaitEventObserver.
		this.observer = (JabberCRestWaitEventObserver) observer;
	}

	public void OnErrorChanged() {
		observer.OnErrorChanged();
	}

	public void OnEventChanged() {
		observer.OnEventChanged();
	}

	public void OnSdpChanged() {
		observer.OnSdpChanged();
	}

	@Override 
  public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
