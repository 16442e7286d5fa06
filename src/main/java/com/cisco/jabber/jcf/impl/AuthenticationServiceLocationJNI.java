/*
 * Follows the same pattern as the other JNI classes. An instance is needed for the calls, since
 * these are instance methods even though the class keeps no Java state.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach an AuthenticationServiceLocationObserver to, or detach it from,
 * the authentication service location at jcfPtr. Native code wraps the observer in its delegate,
 * so removal must pass the same object.
 */
public class AuthenticationServiceLocationJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
