package com.cisco.jabber.jcf;

/**
 * Observer for the global edge state. Results arrive through GlobalEdgeStateCallback, so only the
 * base callbacks apply.
 */
public interface GlobalEdgeStateObserver extends UnifiedBusinessObjectObserver {
}
