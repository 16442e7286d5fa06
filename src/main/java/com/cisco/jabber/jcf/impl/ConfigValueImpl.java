/*
 * Wraps one native configuration entry, named by the inherited jcfPtr. Each read or change is
 * forwarded to the matching ConfigValue native in ConfigServiceModuleJNI, along with the handle
 * and this wrapper. Observers are attached and detached through a per-instance ConfigValueJNI
 * helper using the same handle.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigValue;
import com.cisco.jabber.jcf.ConfigValueObserver;

/**
 * Implementation class for delegating to C++ object.
**/
public class ConfigValueImpl extends UnifiedBusinessObjectImpl implements ConfigValue {
	private ConfigValueJNI myObserver = new ConfigValueJNI();
	public ConfigValueImpl(long jcfPtr) {
		super(jcfPtr);
	}
	
	public void addObserver(ConfigValueObserver observer) {
		myObserver.register(jcfPtr, observer);
	}
	
	/**
	 * This overloads equals for a String argument and does not override Object.equals, so hashCode
	 * and lookups by equals(Object) are unaffected. The comparison itself is done natively.
	 */
	public boolean equals(String configX) {
		return ConfigServiceModuleJNI.ConfigValue_equals(jcfPtr, this, configX);
	}

	public String getKey() {
		return ConfigServiceModuleJNI.ConfigValue_getKey(jcfPtr, this);
	}

	public String getOriginalValue() {
		return ConfigServiceModuleJNI.ConfigValue_getOriginalValue(jcfPtr, this);
	}
	
	public String getOriginalValueStoreName() {
		return ConfigServiceModuleJNI.ConfigValue_getOriginalValueStoreName(jcfPtr, this);
	}
	
	public String getValue() {
		return ConfigServiceModuleJNI.ConfigValue_getValue(jcfPtr, this);
	}
	
	public String getValueStoreName() {
		return ConfigServiceModuleJNI.ConfigValue_getValueStoreName(jcfPtr, this);
	}
	
	/**
	 * Reads whether the key is defined, straight from native state on each call with no caching.
	 */
	public boolean getisDefined() {
		return ConfigServiceModuleJNI.ConfigValue_getisDefined(jcfPtr, this);
	}

    public boolean getisOverridden() {
		return ConfigServiceModuleJNI.ConfigValue_getisOverridden(jcfPtr, this);
	}
	public boolean isValueLocal() {
		return ConfigServiceModuleJNI.ConfigValue_isValueLocal(jcfPtr, this);
	}
	
	public void removeObserver(ConfigValueObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
	
	public void reset() {
		ConfigServiceModuleJNI.ConfigValue_reset(jcfPtr, this);
	}
	
	/**
	 * Routes to ConfigValue_setConfig, not to the separate ConfigValue_setValue native.
	 */
	public void setConfig(String newConfig) {
		ConfigServiceModuleJNI.ConfigValue_setConfig(jcfPtr, this, newConfig);
	}
}
