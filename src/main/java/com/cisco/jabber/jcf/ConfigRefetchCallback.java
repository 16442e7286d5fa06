/*
 * Registered with ConfigRefetchHandler.RegisterConfigRefetchCallback and removed with
 * UnregisterConfigRefetchCallback.
 */
package com.cisco.jabber.jcf;

/**
 * Told each time the configuration is fetched again, with the reason for the fetch.
 */
public interface ConfigRefetchCallback extends UnifiedCallback {

    void OnConfigRefetchEvent(ConfigRefetchEventType configRefetchEventType);
}
