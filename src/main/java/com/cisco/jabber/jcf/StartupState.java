/*
 * Numbers the startup states 0 to 6 in declaration order, and maps codes back to states with a
 * table built after the constants.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum StartupState {

    STARTING,
    STARTED,
    LOGGING_IN,
    LOGGED_IN,
    LOGGING_OUT,
    STOPPING,
    STOPPED;

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    StartupState() {
        this(Utility.nextValue);
    }

    StartupState(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    /**
     * Kept in a nested class because enum constructors may not read the enum's own non-constant
     * static fields.
     */
    private static class Utility {
        private static long nextValue = 0;
    }

    private static final Map<Long, StartupState> lookup = new HashMap<>();
    static {
        for (StartupState e : StartupState.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static StartupState getValue(long cValue) {
        // Codes outside 0 to 6 give null.
        return lookup.get(cValue);
    }
}
