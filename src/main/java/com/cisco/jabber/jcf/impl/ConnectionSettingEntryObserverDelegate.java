/*
 * Forwards the display name, mandatory and value change notifications of a connection setting
 * entry to a wrapped ConnectionSettingEntryObserver. getObserver hands back that same observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConnectionSettingEntryObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ConnectionSettingEntryObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
	private ConnectionSettingEntryObserver observer = null;
	/**
	 * The null check runs after super has already received the argument. A non-null observer that
	 * is not a ConnectionSettingEntryObserver throws ClassCastException.
	 */
	public ConnectionSettingEntryObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		if (observer == null) {
			throw new RuntimeException("ConnectionSettingEntryDelegate() - null observer");
		}
		this.observer = (ConnectionSettingEntryObserver)observer;
	}

	public void OnDisplayNameChanged() {
		observer.OnDisplayNameChanged();
	}
	
	public void OnMandatoryChanged() {
		observer.OnMandatoryChanged();
	}
	
	public void OnValueChanged() {
		observer.OnValueChanged();
	}
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
