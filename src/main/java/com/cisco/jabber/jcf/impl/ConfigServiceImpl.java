/*
 * Wraps a native configuration service, identified by the inherited jcfPtr handle, behind the
 * ConfigService interface. Almost every method forwards directly to a static native in
 * ConfigServiceModuleJNI, passing the handle and this wrapper. Observer registration goes through
 * a per-instance ConfigServiceJNI helper instead. Methods that yield config entries receive native
 * handles and turn each one into a ConfigValue through ObjectFoundry, so callers see only Java
 * wrappers.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigService;
import com.cisco.jabber.jcf.ConfigServiceObserver;
import com.cisco.jabber.jcf.ConfigValue;
import com.cisco.jabber.jcf.ObjectFoundry;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation class for Configuration service C++ objects.
 * core super class is UnifiedServiceImpl.
**/
public class ConfigServiceImpl extends UnifiedServiceImpl implements ConfigService {
	/**
	 * Helper that carries observer add and remove calls to native code, always paired with this
	 * service's jcfPtr.
	 */
	private ConfigServiceJNI myObserver = new ConfigServiceJNI();

	public ConfigServiceImpl(long jcfPtr) {
		super(jcfPtr);
	}
	
	public void addObserver(ConfigServiceObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	/**
	 * A null array from native code gives null, not an empty list, while an empty array gives an
	 * empty list. For example, handles {h1, h2} give a two-element list in the same order.
	 */
	public List<ConfigValue> getAllConfig() {
		long[] ptrs = ConfigServiceModuleJNI.ConfigService_getAllConfig(jcfPtr, this);
		if (ptrs!=null) {
			int len = ptrs.length;
			List<ConfigValue> objs = new ArrayList<ConfigValue>(len);
			for (int ii = 0; ii<len; ii++) {
				// ii always equals the current list size, so add(ii, ...) appends. The cast throws
				// ClassCastException if forge yields anything other than a ConfigValue.
				objs.add(ii, (ConfigValue)(ObjectFoundry.getInstance().forge(ptrs[ii])));
			}
			return objs;
		}
		return null;
	}

	public String getAllConfigForPRT() {
		return ConfigServiceModuleJNI.ConfigService_getAllConfigForPRT(jcfPtr, this);
	}

	public ConfigValue getConfig(String key) {
		// The local jcfPtr shadows the field, so this.jcfPtr is needed to pass the service's own
		// handle. The local then holds the handle of the requested config value.
		long jcfPtr = ConfigServiceModuleJNI.ConfigService_getConfig(this.jcfPtr, this, key);
		ConfigValue value = (ConfigValue)ObjectFoundry.getInstance().forge(jcfPtr);
		return value;
	}

	public boolean getConfigReady() {
		return ConfigServiceModuleJNI.ConfigService_getConfigReady(jcfPtr, this);
	}

	public String getValueFromConfigStore(String key, String storeName) {
		return ConfigServiceModuleJNI.ConfigService_getValueFromConfigStore(jcfPtr, this, key, storeName);
	}

	public boolean isKeySensitive(String key) {
		return ConfigServiceModuleJNI.ConfigService_isKeySensitive(jcfPtr, this, key);
	}

	public void logConfig() {
		ConfigServiceModuleJNI.ConfigService_logConfig(jcfPtr, this);
	}

	public void removeAllCachedConfigStores() {
		ConfigServiceModuleJNI.ConfigService_removeAllCachedConfigStores(jcfPtr, this);
	}

	public boolean removeConfigStoreAndCache(String storeName) {
		return ConfigServiceModuleJNI.ConfigService_removeConfigStoreAndCache(jcfPtr, this, storeName);
	}

	public void removeObserver(ConfigServiceObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	public boolean resetAllowUriProvisioningData() {
		return ConfigServiceModuleJNI.ConfigService_resetAllowUriProvisioningData(jcfPtr, this);
	}

	public void resetConfig(String key) {
		ConfigServiceModuleJNI.ConfigService_resetConfig(jcfPtr, this, key);
	}

	public void setConfig(String key, String value) {
		ConfigServiceModuleJNI.ConfigService_setConfig(jcfPtr, this, key, value);
	}

	public void setInMemoryConfig(String key, String value) {
		ConfigServiceModuleJNI.ConfigService_setInMemoryConfig(jcfPtr, this, key, value);
	}

	public void setKeySensitive(String key) {
		ConfigServiceModuleJNI.ConfigService_setKeySensitive(jcfPtr, this, key);
	}

	public boolean setUrlProvisioningData(String data) {
		return ConfigServiceModuleJNI.ConfigService_setUrlProvisioningData(jcfPtr, this, data);
	}
}
