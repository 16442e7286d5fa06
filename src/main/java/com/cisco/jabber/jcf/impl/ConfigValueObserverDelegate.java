/*
 * Wraps a ConfigValueObserver so native change notifications for a config value reach it. Each
 * On...Changed method forwards one call unchanged, and getObserver returns the same typed
 * observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigValueObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ConfigValueObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
	private ConfigValueObserver observer = null;
	/**
	 * super receives the argument before the null check. A non-null observer of the wrong type
	 * fails the cast with ClassCastException.
	 */
	public ConfigValueObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		if (observer == null) {
			throw new RuntimeException("ConfigValueDelegate() - null observer");
		}
		this.observer = (ConfigValueObserver)observer;
	}

	public void OnKeyChanged() {
		observer.OnKeyChanged();
	}
	
	public void OnOriginalValueChanged() {
		observer.OnOriginalValueChanged();
	}
	
	public void OnOriginalValueStoreNameChanged() {
		observer.OnOriginalValueStoreNameChanged();
	}
	
	public void OnValueChanged() {
		observer.OnValueChanged();
	}
	
	public void OnValueStoreNameChanged() {
		observer.OnValueStoreNameChanged();
	}
	
	public void OnisDefinedChanged() {
		observer.OnisDefinedChanged();
	}

    public void OnisOverriddenChanged() {
		observer.OnisOverriddenChanged();
	}
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
