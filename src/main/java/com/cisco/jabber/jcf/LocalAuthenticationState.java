/*
 * Gives each local authentication setting a numeric code, counted from zero in declaration order,
 * and resolves codes back to constants.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum LocalAuthenticationState {
    NOT_SET,
    OFF,
    ON
    ;

    private static final Map<Long, LocalAuthenticationState> lookup = new HashMap<Long, LocalAuthenticationState>();
    private long cValue;

    public static LocalAuthenticationState getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    LocalAuthenticationState() {
        this(Utility.nextValue);
    }

    LocalAuthenticationState(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    /**
     * Holds the counter outside the enum, since an enum constructor may not read the enum's own
     * non-constant static fields.
     */
    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (LocalAuthenticationState enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
