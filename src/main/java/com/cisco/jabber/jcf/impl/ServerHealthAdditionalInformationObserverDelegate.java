/*
 * Forwards name and value change notifications to a ServerHealthAdditionalInformationObserver,
 * held after the observer passed in has been cast.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ServerHealthAdditionalInformationObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ServerHealthAdditionalInformationObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private ServerHealthAdditionalInformationObserver observer = null;

	public ServerHealthAdditionalInformationObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		// The check runs after super(observer) because Java requires that call first. Null ends
		// construction with RuntimeException, and an observer of another type fails the cast with
		// ClassCastException.
		if (null == observer)
			throw new RuntimeException("ServerHealthAdditionalInformationDelegate() - null observer");
		this.observer = (ServerHealthAdditionalInformationObserver)observer;
	}

	public void OnNameChanged() {
		observer.OnNameChanged();
	}

	public void OnValueChanged() {
		observer.OnValueChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return this.observer;
	}
}
