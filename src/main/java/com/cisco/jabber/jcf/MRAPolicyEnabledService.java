/*
 * Names the services an MRA policy can enable and pairs each with a numeric code, counted from
 * zero, for conversion both ways.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum MRAPolicyEnabledService {
    IMP,
    VOICE,
    VIDEO,
    HTTP
    ;

    private static final Map<Long, MRAPolicyEnabledService> lookup = new HashMap<Long, MRAPolicyEnabledService>();
    private long cValue;

    public static MRAPolicyEnabledService getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    MRAPolicyEnabledService() {
        this(Utility.nextValue);
    }

    MRAPolicyEnabledService(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        // Runs after every constant is built, so each code is settled here; IMP maps to 0 and HTTP
        // to 3.
        for (MRAPolicyEnabledService enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
