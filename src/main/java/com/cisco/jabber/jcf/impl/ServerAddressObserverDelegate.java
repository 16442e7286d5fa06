/*
 * Receives server-address change notifications and forwards each one to a ServerAddressObserver,
 * the same object that getObserver returns.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ServerAddressObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ServerAddressObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private ServerAddressObserver observer = null;

	public ServerAddressObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		// This check can only follow super(observer), because Java requires the superclass call
		// first. An observer that is not a ServerAddressObserver fails the cast below.
		if (null == observer)
			throw new RuntimeException("ServerAddressDelegate() - null observer");
		this.observer = (ServerAddressObserver)observer;
	}

	public void OnAddressChanged() {
		observer.OnAddressChanged();
	}

	public void OnTypeChanged() {
		observer.OnTypeChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return this.observer;
	}
}
