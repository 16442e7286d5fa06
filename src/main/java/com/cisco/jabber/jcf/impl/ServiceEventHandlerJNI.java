/*
 * Exposes native register and remove calls that take a native pointer and an observer.
 */
package com.cisco.jabber.jcf.impl;

public class ServiceEventHandlerJNI {

	public ServiceEventHandlerJNI() {}

	public final native void register(long cPointer, Object observer);
	public final native void remove(long cPointer, Object observer);
}
