/*
 * The pair works as a matched set: each register call on a jcfPtr needs a later remove with that
 * identical observer instance.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a CredentialsObserver to, or detach it from, the credentials at
 * jcfPtr. Native code wraps the observer in its delegate, so removal must pass the same object.
 */
public class CredentialsJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
