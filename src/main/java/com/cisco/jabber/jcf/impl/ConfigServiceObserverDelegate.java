/*
 * Adapts a ConfigServiceObserver to the delegate type that UnifiedServiceObserverDelegate expects,
 * forwarding the config-ready notification to it unchanged.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigServiceObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ConfigServiceObserverDelegate extends UnifiedServiceObserverDelegate {
	private ConfigServiceObserver observer = null;
	/**
	 * The argument reaches the superclass before the null check runs. A non-null observer of
	 * another type fails the cast with ClassCastException.
	 */
	public ConfigServiceObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		if (observer == null) {
			throw new RuntimeException("ConfigServiceDelegate() - null observer");
		}
		this.observer = (ConfigServiceObserver)observer;
	}
	
	public void OnConfigReadyChanged() {
		observer.OnConfigReadyChanged();
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
