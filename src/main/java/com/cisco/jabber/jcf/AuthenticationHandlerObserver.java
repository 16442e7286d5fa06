package com.cisco.jabber.jcf;

/**
 * Observer for the authentication handler. The handler has no properties of its own, so only the
 * base callbacks apply.
 */
public interface AuthenticationHandlerObserver extends UnifiedBusinessObjectObserver {
}
