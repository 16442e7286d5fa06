/*
 * Receives change notifications for a service event's fields and forwards each one unchanged to a
 * ServiceEventObserver, the same object getObserver returns.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ServiceEventObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ServiceEventObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private ServiceEventObserver observer = null;

	public ServiceEventObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		// The check runs after super(observer), since Java requires that call first. Null raises
		// RuntimeException, and an observer of another type fails the cast with
		// ClassCastException.
		if (null == observer)
			throw new RuntimeException("ServiceEventDelegate() - null observer");
		this.observer = (ServiceEventObserver)observer;
	}

	/**
	 * None of these notifications carries an argument, so the observer learns only which field
	 * changed, not its new value.
	 */
	public void OnCodeChanged() {
		observer.OnCodeChanged();
	}
	public void OnConnectionFailureChanged() {
		observer.OnConnectionFailureChanged();
	}
	public void OnEventActionChanged() {
		observer.OnEventActionChanged();
	}
	public void OnEventDescriptionChanged() {
		observer.OnEventDescriptionChanged();
	}
	public void OnExtraInfoChanged() {
		observer.OnExtraInfoChanged();
	}
	public void OnPriorityChanged() {
		observer.OnPriorityChanged();
	}
	public void OnReadChanged() {
		observer.OnReadChanged();
	}
	public void OnServiceIdChanged() {
		observer.OnServiceIdChanged();
	}
	public void OnSeverityChanged() {
		observer.OnSeverityChanged();
	}
	public void OnTimeChanged() {
		observer.OnTimeChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return this.observer;
	}
}
