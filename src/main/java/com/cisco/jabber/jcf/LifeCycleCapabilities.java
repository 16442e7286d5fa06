/*
 * Reports whether single sign-on can be cancelled, with observers told of changes.
 */
package com.cisco.jabber.jcf;

public interface LifeCycleCapabilities extends UnifiedBusinessObject {
	boolean getCanCancelSingleSignOn();

	void addObserver(LifeCycleCapabilitiesObserver observer);
	void removeObserver(LifeCycleCapabilitiesObserver observer);
}
