/*
 * Adapts a SystemServiceCapabilitiesObserver for the base delegate. Each of the four change
 * methods relays to the method of the same name on the wrapped observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.SystemServiceCapabilitiesObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class SystemServiceCapabilitiesObserverDelegate
	extends UnifiedBusinessObjectObserverDelegate
{
	private SystemServiceCapabilitiesObserver observer = null;

	public SystemServiceCapabilitiesObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);

		if (observer == null) {
			throw new RuntimeException("SystemServiceCapabilitiesDelegate() - null observer");
		}

		// Runs only after the null check. An observer of any other type fails here with
		// ClassCastException.
		this.observer = (SystemServiceCapabilitiesObserver)observer;
	}

	public void OnCheckForUpdatesEnabledChanged()
	{
		observer.OnCheckForUpdatesEnabledChanged();
	}

	public void OnCucmSSOEnabledChanged()
	{
		observer.OnCucmSSOEnabledChanged();
	}

	public void OnLdapSSOEnabledChanged()
	{
		observer.OnLdapSSOEnabledChanged();
	}

	public void OnPasswordResetEnabledChanged()
	{
		observer.OnPasswordResetEnabledChanged();
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		// Returns the cast reference, which is the same object given to the constructor.
		return observer;
	}
}
