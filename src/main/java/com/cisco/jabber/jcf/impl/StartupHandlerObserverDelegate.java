/*
 * Adapts a StartupHandlerObserver for the base delegate, and OnCurrentStateChanged relays to it.
 * The superclass receives the observer before the null check, then null throws a RuntimeException.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.StartupHandlerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class StartupHandlerObserverDelegate
	extends UnifiedBusinessObjectObserverDelegate
{
	private StartupHandlerObserver observer = null;

	public StartupHandlerObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);

		if (observer == null) {
			throw new RuntimeException("StartupHandlerDelegate() - null observer");
		}

		// An observer of any other type fails here with ClassCastException.
		this.observer = (StartupHandlerObserver)observer;
	}

	public void OnCurrentStateChanged()
	{
		observer.OnCurrentStateChanged();
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
