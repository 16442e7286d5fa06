/*
 * register and remove are the only operations; nothing on the Java side can list the registered
 * observers.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a BrowserListenerObserver to, or detach it from, the browser
 * listener at jcfPtr. Native code wraps the observer in its delegate, so removal must pass the
 * same object.
 */
public class BrowserListenerJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
