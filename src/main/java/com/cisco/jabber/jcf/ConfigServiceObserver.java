/*
 * Registered through ConfigService.addObserver; OnConfigReadyChanged pairs with
 * ConfigService.getConfigReady.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for the configuration service; the new state is read back from the service.
 */
public interface ConfigServiceObserver extends UnifiedServiceObserver {

    void OnConfigReadyChanged();
}
