/*
 * Provides process-wide logging switches and level-filtered wrappers over android.util.Log. All
 * state sits in two static fields. Every wrapper checks isLoggable before forwarding, so a change
 * takes effect on the next log call from any class. The native engine levels are not stored here:
 * they are passed to the call that is current at the time, and dropped if there is none.
 */
package com.cisco.jabber.guest.sdk.util;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.jcf.JcfJabberGuestCall;

/**
 * SDK logging. Messages go to android.util.Log when logging is enabled and their level is at or
 * above the SDK log level. The JCF and CPVE levels belong to the native engine and are passed on
 * to the current call, if there is one.
 */
public final class Log {

    /**
     * When false, every wrapper drops its message, whatever its level.
     */
    private static boolean sGlobalLoggingEnabled = true;
    /**
     * Messages below this android.util.Log priority are dropped; it starts at WARN.
     */
    private static int sLogLevel = android.util.Log.WARN;

    private Log() {
    }

    public static void setGlobalLoggingEnable(boolean enable) {
        sGlobalLoggingEnabled = enable;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    /**
     * Takes effect only when a call already exists and is a JcfJabberGuestCall. Otherwise the
     * level is discarded and must be set again once such a call exists.
     */
    public static void setJcfLogLevel(int level) {
        JabberGuestCall call = JabberGuestCall.getInstance();
        if (call instanceof JcfJabberGuestCall) {
            ((JcfJabberGuestCall) call).setJcfLogLevel(level);
        }
    }

    /**
     * Follows the same rule as setJcfLogLevel: it is ignored when no JcfJabberGuestCall is
     * current.
     */
    public static void setCpveLogLevel(int level) {
        JabberGuestCall call = JabberGuestCall.getInstance();
        if (call instanceof JcfJabberGuestCall) {
            ((JcfJabberGuestCall) call).setCpveLogLevel(level);
        }
    }

    /**
     * Maps a level name from the settings ("Verbose", "Debug", "Info", "Warning", "Error") to its
     * android.util.Log level; any other name turns logging down to errors only.
     */
    public static int convertLogLevelString(String level) {
        // A null name matches none of these checks and gives ERROR.
        if ("Verbose".equalsIgnoreCase(level)) return android.util.Log.VERBOSE;
        if ("Debug".equalsIgnoreCase(level)) return android.util.Log.DEBUG;
        if ("Info".equalsIgnoreCase(level)) return android.util.Log.INFO;
        if ("Warning".equalsIgnoreCase(level)) return android.util.Log.WARN;
        return android.util.Log.ERROR;
    }

    /**
     * Example: with the default WARN level, INFO (4) is below WARN (5), so i() writes nothing
     * while w() and e() still log.
     */
    private static boolean isLoggable(int level) {
        return sGlobalLoggingEnabled && level >= sLogLevel;
    }

    public static void d(String tag, String msg) {
        if (isLoggable(android.util.Log.DEBUG)) android.util.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.DEBUG)) android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (isLoggable(android.util.Log.INFO)) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLoggable(android.util.Log.WARN)) android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.WARN)) android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (isLoggable(android.util.Log.ERROR)) android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLoggable(android.util.Log.ERROR)) android.util.Log.e(tag, msg, tr);
    }
}
