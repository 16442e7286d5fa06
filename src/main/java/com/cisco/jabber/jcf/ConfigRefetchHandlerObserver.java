package com.cisco.jabber.jcf;

/**
 * Observer for the config refetch handler. It has no properties, so only the base callbacks apply.
 */
public interface ConfigRefetchHandlerObserver extends UnifiedBusinessObjectObserver {
}
