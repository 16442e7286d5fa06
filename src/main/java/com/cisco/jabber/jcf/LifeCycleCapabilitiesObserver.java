/*
 * Its one callback signals that whether single sign-on can be cancelled has changed.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for the life cycle capabilities; the new value is read back from the capabilities.
 */
public interface LifeCycleCapabilitiesObserver extends UnifiedBusinessObjectObserver {

    void OnCanCancelSingleSignOnChanged();
}
