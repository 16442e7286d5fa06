/*
 * Reads and writes configuration by key. getConfig returns a ConfigValue that carries the value
 * and the store it came from. ConfigServiceObserver.OnConfigReadyChanged reports a change in
 * getConfigReady, whose new value is read back from the service.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Key/value configuration of the native engine, merged from several config stores.
 */
public interface ConfigService extends UnifiedService {

    void addObserver(ConfigServiceObserver observer);

    List<ConfigValue> getAllConfig();

    String getAllConfigForPRT();

    ConfigValue getConfig(String key);

    boolean getConfigReady();

    String getValueFromConfigStore(String key, String storeName);

    boolean isKeySensitive(String key);

    void logConfig();

    void removeAllCachedConfigStores();

    boolean removeConfigStoreAndCache(String storeName);

    void removeObserver(ConfigServiceObserver observer);

    boolean resetAllowUriProvisioningData();

    void resetConfig(String key);

    void setConfig(String key, String value);

    void setInMemoryConfig(String key, String value);

    void setKeySensitive(String key);

    boolean setUrlProvisioningData(String data);
}
