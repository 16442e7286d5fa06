/*
 * Holds an AuthenticationHandlerObserver, cast once from the generic observer, and returns it
 * through getObserver.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationHandlerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

/**
 * Wraps an AuthenticationHandlerObserver for notifications from native code.
 *
 */
public class AuthenticationHandlerObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private AuthenticationHandlerObserver observer = null;

	public AuthenticationHandlerObserverDelegate (UnifiedBusinessObjectObserver observer1) {
		super(observer1);
		// The check comes after super(observer1) because a Java constructor must call super first,
		// so the base class has already seen the argument.
		if (observer1 == null) {
			throw new RuntimeException("AuthenticationHandlerDelegate() - null observer");
		}
		
		// A mistyped observer fails here with ClassCastException.
		observer = (AuthenticationHandlerObserver)observer1;
	}
	

	@Override
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}

}
