/*
 * Holds a ConfigRefetchHandlerObserver, cast once from the generic observer, and returns it from
 * getObserver.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigRefetchHandlerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ConfigRefetchHandlerObserverDelegate extends
		UnifiedBusinessObjectObserverDelegate {

	private ConfigRefetchHandlerObserver observer = null;

	public ConfigRefetchHandlerObserverDelegate (UnifiedBusinessObjectObserver observer1) {
		super(observer1);
		if (observer1 == null) {
			// The check runs only after super(observer1), which Java requires to come first.
			throw new RuntimeException("ConfigRefetchHandlerDelegate() - null observer");
		}
		
		// A mistyped observer fails here with ClassCastException.
		observer = (ConfigRefetchHandlerObserver)observer1;
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}
}
