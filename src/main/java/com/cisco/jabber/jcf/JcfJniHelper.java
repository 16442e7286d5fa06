/*
 * Cannot be instantiated. initialise is implemented in a native library, so calling it before that
 * library is loaded throws UnsatisfiedLinkError.
 */
package com.cisco.jabber.jcf;

/**
 * Native side set-up for callbacks. Native code calls observers and callbacks from its own
 * threads, where only the system class loader is known; initialise lets it keep references to the
 * delegate classes while the application class loader is current.
 */
public final class JcfJniHelper {

    private JcfJniHelper() {
    }

    /**
     * Call once on the main thread, after the native libraries are loaded.
     */
    public static native void initialise();
}
