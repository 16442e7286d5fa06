/*
 * Holds a BrowserListenerObserver, cast once from the generic observer, and returns it from
 * getObserver.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.BrowserListenerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

/**
 * Wraps a BrowserListenerObserver for notifications from native code.
 *
 */
public class BrowserListenerObserverDelegate extends
		UnifiedBusinessObjectObserverDelegate {

	private BrowserListenerObserver observer = null;

	public BrowserListenerObserverDelegate (UnifiedBusinessObjectObserver observer1) {
		super(observer1);
		// Runs only after super(observer1), which Java requires to come first.
		if (observer1 == null) {
			throw new RuntimeException("BrowserListenerDelegate() - null observer");
		}
		
		// A wrong observer type fails here with ClassCastException.
		observer = (BrowserListenerObserver)observer1;
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}
}
