/*
 * Attach and detach calls go to native code with an untyped observer, so nothing in Java checks
 * that it suits these capabilities.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a SystemServiceCapabilitiesObserver to, or detach it from, the
 * system service capabilities at jcfPtr. Native code wraps the observer in its delegate, so
 * removal must pass the same object.
 */
public class SystemServiceCapabilitiesJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
