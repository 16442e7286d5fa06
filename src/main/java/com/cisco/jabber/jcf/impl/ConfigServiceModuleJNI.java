/*
 * Declares the static native entry points for the config service and config value wrappers, and
 * loads the library that implements them when the class is first initialized. Each method takes
 * the caller's native handle plus the Java wrapper making the call, and the destructors take one
 * more native pointer. ConfigServiceImpl and ConfigValueImpl only forward to these, so a signature
 * change here must match both the wrapper call sites and the JNI symbol on the native side.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigService;
import com.cisco.jabber.jcf.ConfigValue;

/**
 * Native module implementation for ConfigService implementation classes.
 */
public class ConfigServiceModuleJNI {
	static {
		// Loading happens once, in the static initializer, before any native here can run; the
		// "JCF" library is tried first.
		try {
  			System.loadLibrary("JCF");
		}
		catch (UnsatisfiedLinkError e) {
			// This fallback runs only if "JCF" cannot be linked. If it also fails, its
			// UnsatisfiedLinkError propagates unwrapped out of the initializer, and later uses of
			// the class throw NoClassDefFoundError.
			System.loadLibrary("ConfigService-java");
		}
	}
	/**
	 * Takes both the wrapper's jcfPtr and a separate nativePtr, passed as two distinct arguments.
	 */
	public static final native void ConfigService_destructor(long jcfPtr, ConfigService service, long nativePtr);
	/**
	 * Returns one native handle per config entry, or null; ConfigServiceImpl.getAllConfig forges
	 * each handle into a ConfigValue.
	 */
	public static final native long[] ConfigService_getAllConfig(long jcfPtr, ConfigService service);
	public static final native String ConfigService_getAllConfigForPRT(long jcfPtr, ConfigService service);
	/**
	 * Returns a single native handle, which the caller forges into a ConfigValue wrapper.
	 */
	public static final native long ConfigService_getConfig(long jcfPtr, ConfigService service, String key);
	public static final native boolean ConfigService_getConfigReady(long jcfPtr, ConfigService service);
	/**
	 * Looks a key up in one named store, unlike getConfig, which returns a whole ConfigValue
	 * object.
	 */
	public static final native String ConfigService_getValueFromConfigStore(long jcfPtr, ConfigService service, String key, String storeName);
	public static final native boolean ConfigService_isKeySensitive(long jcfPtr, ConfigService service, String key);
	public static final native void ConfigService_logConfig(long jcfPtr, ConfigService service);
	public static final native void ConfigService_removeAllCachedConfigStores(long jcfPtr, ConfigService service);
	public static final native boolean ConfigService_removeConfigStoreAndCache(long jcfPtr, ConfigService service, String configStoreName);
	public static final native boolean ConfigService_resetAllowUriProvisioningData(long jcfPtr, ConfigService service);
	public static final native void ConfigService_resetConfig(long jcfPtr, ConfigService service, String key);
	public static final native void ConfigService_setConfig(long jcfPtr, ConfigService service, String key, String value);
	/**
	 * Sets the ready flag read back by ConfigService_getConfigReady.
	 */
	public static final native void ConfigService_setConfigReady(long jcfPtr, ConfigService service, boolean configReady);
	public static final native void ConfigService_setInMemoryConfig(long jcfPtr, ConfigService service, String key, String value);
	public static final native void ConfigService_setKeySensitive(long jcfPtr, ConfigService service, String key);
	public static final native boolean ConfigService_setUrlProvisioningData(long jcfPtr, ConfigService service, String urlProvisioningData);

	/**
	 * From here on, the natives take the ConfigValue wrapper in place of the service, with jcfPtr
	 * naming the value's native object.
	 */
	public static final native void ConfigValue_destructor(long jcfPtr, ConfigValue value, long nativePtr);
	public static final native boolean ConfigValue_equals(long jcfPtr, ConfigValue value, String configX);
	public static final native String  ConfigValue_getKey(long jcfPtr, ConfigValue value);
	public static final native String  ConfigValue_getOriginalValue(long jcfPtr, ConfigValue value);
	public static final native String  ConfigValue_getOriginalValueStoreName(long jcfPtr, ConfigValue value);
	public static final native String  ConfigValue_getValue(long jcfPtr, ConfigValue value);
	public static final native String  ConfigValue_getValueStoreName(long jcfPtr, ConfigValue value);
	public static final native boolean ConfigValue_getisDefined(long jcfPtr, ConfigValue value);
    public static final native boolean ConfigValue_getisOverridden(long jcfPtr, ConfigValue value);
	public static final native boolean ConfigValue_isValueLocal(long jcfPtr, ConfigValue value);
	public static final native void    ConfigValue_reset(long jcfPtr, ConfigValue value);
	public static final native void    ConfigValue_setConfig(long jcfPtr, ConfigValue value, String newValue);
	public static final native void    ConfigValue_setKey(long jcfPtr, ConfigValue value, String key);
	public static final native void    ConfigValue_setOriginalValue(long jcfPtr, ConfigValue value, String originalValue);
	public static final native void 	ConfigValue_setOriginalValueStoreName(long jcfPtr, ConfigValue value, String originalValueStoreName);
	public static final native void    ConfigValue_setValue(long jcfPtr, ConfigValue value, String newValue);
	public static final native void 	ConfigValue_setValueStoreName(long jcfPtr, ConfigValue value, String valueStoreName);
	public static final native void    ConfigValue_setisDefined(long jcfPtr, ConfigValue value, boolean isDefined);
    public static final native void    ConfigValue_setisOverridden(long jcfPtr, ConfigValue inst, boolean value);	
}
