/*
 * Numbers the two feature set types from 1001 in declaration order, and maps numbers back to
 * types.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum SystemServiceFeatureSetTypes {

    ClientInfo,
    PasswordReset;

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    /**
     * ClientInfo takes the counter's start, 1001, and moves the counter to 1002, which
     * PasswordReset then takes.
     */
    SystemServiceFeatureSetTypes() {
        this(Utility.nextValue);
    }

    SystemServiceFeatureSetTypes(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    private static class Utility {
        private static long nextValue = 1001L;
    }

    private static final Map<Long, SystemServiceFeatureSetTypes> lookup = new HashMap<>();
    static {
        for (SystemServiceFeatureSetTypes e : SystemServiceFeatureSetTypes.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static SystemServiceFeatureSetTypes getValue(long cValue) {
        // Any other number, for example 1000, gives null.
        return lookup.get(cValue);
    }
}
