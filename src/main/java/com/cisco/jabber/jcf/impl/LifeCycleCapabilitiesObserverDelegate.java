/*
 * Wraps an observer that must be a LifeCycleCapabilitiesObserver and passes its single-sign-on
 * cancel change on to it; getObserver returns that same typed reference.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.LifeCycleCapabilitiesObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class LifeCycleCapabilitiesObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private LifeCycleCapabilitiesObserver observer = null;

	public LifeCycleCapabilitiesObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);

		// This check runs only after the superclass constructor, so a null observer is rejected
		// here before the cast.
		if(observer == null) {
			throw new RuntimeException("LifeCycleCapabilitiesDelegate() - null observer");
		}

		this.observer = (LifeCycleCapabilitiesObserver)observer;
	}

	public void OnCanCancelSingleSignOnChanged() {
		observer.OnCanCancelSingleSignOnChanged();
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
