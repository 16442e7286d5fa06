package com.cisco.jabber.jcf;

/**
 * Observer for a browser listener. The listener has no properties, so only the base callbacks apply.
 */
public interface BrowserListenerObserver extends UnifiedBusinessObjectObserver {
}
