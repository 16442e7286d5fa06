/*
 * Casts the generic observer once to AuthenticationServiceLocationObserver and relays the
 * host-changed and port-changed notifications to it.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationServiceLocationObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

/**
 * Forwards service location changes from native code to an
 * AuthenticationServiceLocationObserver.
 *
 */
public class AuthenticationServiceLocationObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private AuthenticationServiceLocationObserver observer = null;

	public AuthenticationServiceLocationObserverDelegate (UnifiedBusinessObjectObserver observer1) {
		super(observer1);
		// Rejects null after super(observer1), so the relay methods never meet a null field.
		if (observer1 == null) {
			throw new RuntimeException("AuthenticationServiceLocationDelegate() - null observer");
		}
		
		observer = (AuthenticationServiceLocationObserver)observer1;
	}

	/**
	 * Carries no values, so the observer must call getHost or getPort to read the new value.
	 */
	public void OnHostChanged() {
		observer.OnHostChanged();
	}


	public void OnPortChanged() {
		observer.OnPortChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}

}
