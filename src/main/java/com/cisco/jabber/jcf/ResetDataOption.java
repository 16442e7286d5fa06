/*
 * Reset-data choices with fixed numeric codes 0 and 1, resolvable back to constants by code.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum ResetDataOption {
    CLEAR_ALL(0),
    NOT_CLEAR_SECURE_PHONE_CERT(1)
    ;

    private static final Map<Long, ResetDataOption> lookup = new HashMap<Long, ResetDataOption>();
    private long cValue;

    public static ResetDataOption getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    ResetDataOption() {
        this(Utility.nextValue);
    }

    /**
     * Each constant passes its code here explicitly and the counter moves past it; CLEAR_ALL
     * stores 0 and leaves the counter at 1.
     */
    ResetDataOption(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (ResetDataOption enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
