/*
 * Forwards navigation results to native code through the jcfPtr handle kept by the base class.
 * Observers register through a per-instance BrowserListenerJNI.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.BrowserListener;
import com.cisco.jabber.jcf.BrowserListenerObserver;
import com.cisco.jabber.jcf.NavigationResult;

/**
 * Passes navigation results of the embedded browser to native code.
 *
 */
public class BrowserListenerImpl extends UnifiedBusinessObjectImpl implements BrowserListener {
	
	private BrowserListenerJNI myObserver = new BrowserListenerJNI ();
	
	public BrowserListenerImpl (long jcfptr) {
		super (jcfptr);
	}

	@Override
	public void SecureOnNavigationCompleted(NavigationResult result,
			char[] url, char[] title)
	{
		// A null result is sent as 0 and any other result as its getCValue(). The url and title
		// char arrays go through unchanged.
		SystemServiceModuleJNI.BrowserListener_SecureOnNavigationCompleted 
		(jcfPtr, this, ((result != null) ? result.getCValue() : 0), url, title);
	}

	@Override
	public void addObserver(BrowserListenerObserver observer) {
		myObserver.register (jcfPtr, observer);
	}

	@Override
	public void removeObserver(BrowserListenerObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
}
