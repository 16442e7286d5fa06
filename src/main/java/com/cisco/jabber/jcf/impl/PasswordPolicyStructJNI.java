/*
 * Declares native register and remove calls that attach Java observers to a handle.
 */
package com.cisco.jabber.jcf.impl;

public class PasswordPolicyStructJNI {
	public final native void register(long ptr, Object java_client);
	public final native void remove(long ptr, Object java_client);
}
