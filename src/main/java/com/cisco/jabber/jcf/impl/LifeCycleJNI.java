/*
 * The pair attaches and detaches by native address, and removing needs the very observer object
 * passed to register for that pointer.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a LifeCycleObserver to, or detach it from, the life cycle at
 * jcfPtr. Native code wraps the observer in its delegate, so removal must pass the same object.
 */
public class LifeCycleJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
