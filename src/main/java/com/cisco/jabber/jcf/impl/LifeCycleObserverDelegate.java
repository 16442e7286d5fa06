/*
 * Adapts a generic UnifiedBusinessObjectObserver into a LifeCycleObserver. It relays each
 * lifecycle change notification to it with no arguments and no extra logic: state, SSO session
 * state, product mode, login authenticator, capabilities and the embedded browser setting.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.LifeCycleObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class LifeCycleObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private LifeCycleObserver observer = null;

	public LifeCycleObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);

		if(observer == null) {
			throw new RuntimeException("LifeCycleDelegate() - null observer");
		}

		// The cast throws ClassCastException if the observer is not a LifeCycleObserver, so
		// construction fails before any notification can be relayed.
		this.observer = (LifeCycleObserver)observer;
	}

	public void OnAllowEmbeddedSafariOnIosChanged() {
		observer.OnAllowEmbeddedSafariOnIosChanged();
	}

	public void OnLifeCycleCapabilitiesChanged() {
		observer.OnLifeCycleCapabilitiesChanged();
	}

	public void OnLoginAuthenticatorChanged() {
		observer.OnLoginAuthenticatorChanged();
	}

	public void OnProductModeChanged() {
		observer.OnProductModeChanged();
	}

	public void OnSSOSessionStateChanged() {
		observer.OnSSOSessionStateChanged();
	}

	public void OnStateChanged() {
		observer.OnStateChanged();
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
