package com.cisco.jabber.guest.api;

/**
 * CSFLogHelper is a helper class for CSF logging.
 */
public class CSFLogHelper {

    /**
     * Set logging level for the specified module.
     */
    public static native void setCsfLoggingLevel(int level, String module);

    /**
     * Set global CSF log level.
     */
    public static native void setGlobalLogLevel(int level);

    /**
     * Setup the JCF logging level for CPVE IF code.
     */
    public static native void setCpveLoggingLevel(int level);
}
