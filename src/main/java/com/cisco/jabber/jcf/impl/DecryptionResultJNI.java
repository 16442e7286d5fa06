/*
 * Declares native instance methods that attach or detach an observer for the native object named
 * by jcfPtr.
 */
package com.cisco.jabber.jcf.impl;

public class DecryptionResultJNI {
	
	public final native void register(long jcfPtr, Object observer);
	public final native void remove(long jcfPtr, Object observer);
}
