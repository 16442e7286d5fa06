/*
 * Lists password expiry states, coded from zero in declaration order, and maps codes back to
 * constants.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum PasswordState {
    PS_UNKNOWN,
    PS_WILL_EXPIRE,
    PS_EXPIRED
    ;

    private static final Map<Long, PasswordState> lookup = new HashMap<Long, PasswordState>();
    private long cValue;

    /**
     * Any code but 0, 1 or 2 yields null.
     */
    public static PasswordState getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    PasswordState() {
        // Reads the shared counter: PS_UNKNOWN gets 0, PS_WILL_EXPIRE 1, PS_EXPIRED 2.
        this(Utility.nextValue);
    }

    PasswordState(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (PasswordState enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
