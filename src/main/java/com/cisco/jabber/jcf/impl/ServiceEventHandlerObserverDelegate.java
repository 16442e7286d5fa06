/*
 * Forwards the current-service-event change notification to a ServiceEventHandlerObserver, which
 * getObserver also returns.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ServiceEventHandlerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ServiceEventHandlerObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private ServiceEventHandlerObserver observer = null;

	public ServiceEventHandlerObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		// The check follows super(observer) because Java requires that call first. Null raises
		// RuntimeException, and an observer of another type raises ClassCastException.
		if (null == observer)
			throw new RuntimeException("ServiceEventHandlerDelegate() - null observer");
		this.observer = (ServiceEventHandlerObserver)observer;
	}

	public void OnCurrentServiceEventChanged() {
		observer.OnCurrentServiceEventChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return this.observer;
	}
}
