/*
 * Gives the single service id the value 1000, which is the counter's start, and maps 1000 back to
 * SystemService. Any other value makes getValue return null.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum SystemServiceIds {

    SystemService;

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    SystemServiceIds() {
        this(Utility.nextValue);
    }

    SystemServiceIds(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    private static class Utility {
        /**
         * Start value for constants declared without an id. Each constructor moves it one past the
         * id it used.
         */
        private static long nextValue = 1000L;
    }

    private static final Map<Long, SystemServiceIds> lookup = new HashMap<>();
    static {
        for (SystemServiceIds e : SystemServiceIds.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static SystemServiceIds getValue(long cValue) {
        return lookup.get(cValue);
    }
}
