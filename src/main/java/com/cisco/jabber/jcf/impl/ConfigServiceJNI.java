/*
 * jcfPtr is a raw native address passed as a long; nothing on the Java side checks it before the
 * native call.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a ConfigServiceObserver to, or detach it from, the config
 * service at jcfPtr. Native code wraps the observer in its delegate, so removal must pass the same
 * object.
 */
public class ConfigServiceJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
