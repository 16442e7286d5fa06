/*
 * Declares native register and remove calls that take a handle and an observer.
 */
package com.cisco.jabber.jcf.impl;

public class VersionNumberJNI {
 public final native void register(long jcfPtr, Object observer);
public final native void remove(long jcfPtr, Object observer);
}
