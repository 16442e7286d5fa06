/*
 * Registered through AuthenticationServiceLocation.addObserver; each method says which of the two
 * fields changed.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for a service location; the new host or port is read back from the location.
 */
public interface AuthenticationServiceLocationObserver extends UnifiedBusinessObjectObserver {

    void OnHostChanged();

    void OnPortChanged();
}
