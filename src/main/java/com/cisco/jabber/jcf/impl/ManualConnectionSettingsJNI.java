/*
 * Both calls take the settings' native address and an untyped observer; no Java check confirms
 * that the observer matches these settings.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a ManualConnectionSettingsObserver to, or detach it from, the
 * manual connection settings at jcfPtr. Native code wraps the observer in its delegate, so removal
 * must pass the same object.
 */
public class ManualConnectionSettingsJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
