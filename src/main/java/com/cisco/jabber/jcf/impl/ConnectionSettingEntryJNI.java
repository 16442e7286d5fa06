/*
 * Registration and removal address the entry through the raw jcfPtr, and the observer is passed
 * untyped, so a wrong object type surfaces only natively.
 */
package com.cisco.jabber.jcf.impl;

/**
 * Native entry points that attach a ConnectionSettingEntryObserver to, or detach it from, the
 * connection setting entry at jcfPtr. Native code wraps the observer in its delegate, so removal
 * must pass the same object.
 */
public class ConnectionSettingEntryJNI {
    public final native void register(long jcfPtr, Object observer);
    public final native void remove(long jcfPtr, Object observer);
}
