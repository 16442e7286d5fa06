package com.cisco.jabber.jcf.impl;

/**
 * Both methods take the native pointer first, so calls need a valid jcfPtr from the business
 * object that owns this instance.
 */
public class ConfigRefetchHandlerJNI {

	/**
	 * Registers an observer on the native object
	 * 
	 * @param swiftObject
	 *            native object pointer
	 * @param observer
	 *            Observer object
	 * 
	 */
	public final native void register(long swiftObject, Object observer);

	/**
	 * Removes the given observer from the native object
	 * 
	 * @param swiftObject
	 *            native object pointer
	 * @param observer
	 *            Observer object
	 * 
	 */
	public final native void remove(long swiftObject, Object observer);
}
