package com.cisco.jabber.jcf.impl;

// Native observer registration for MRAPolicyHandler
public class MRAPolicyHandlerJNI
{
	/**
	 * Both methods take the native pointer first and the Java observer second.
	 */
	public final native void register(long cObserver, Object jObserver);
	public final native void remove(long cObserver, Object jObserver);
}
