/*
 * The jcfPtr is a native address, not a Java reference, so it must stay valid between the register
 * and remove calls.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a GlobalEdgeStateObserver to, or detach it from, the global edge
 * state at jcfPtr. Native code wraps the observer in its delegate, so removal must pass the same
 * object.
 */
public class GlobalEdgeStateJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
