/*
 * The two final native calls pass jcfPtr and an untyped observer; detaching requires handing back
 * the identical observer object registered on that pointer.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a ServerHealthAdditionalInformationObserver to, or detach it
 * from, the server health additional information at jcfPtr. Native code wraps the observer in its
 * delegate, so removal must pass the same object.
 */
public class ServerHealthAdditionalInformationJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
