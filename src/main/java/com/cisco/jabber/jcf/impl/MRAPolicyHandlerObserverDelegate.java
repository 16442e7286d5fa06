/*
 * Checks that the given UnifiedBusinessObjectObserver is non-null and is an
 * MRAPolicyHandlerObserver, then keeps it so getObserver returns the typed reference. It relays no
 * notification methods.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.MRAPolicyHandlerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class MRAPolicyHandlerObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private MRAPolicyHandlerObserver observer = null;

	public MRAPolicyHandlerObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);

		if(observer == null) {
			throw new RuntimeException("MRAPolicyHandlerDelegate() - null observer");
		}

		this.observer = (MRAPolicyHandlerObserver)observer;
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
