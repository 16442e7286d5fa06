/*
 * Server health levels numbered from zero in declaration order, with a static map resolving codes
 * to constants.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum ServerHealthStatus {
    None,
    Healthy,
    Unhealthy,
    Informational
    ;

    /**
     * Keys are codes; an unknown key gives null from getValue.
     */
    private static final Map<Long, ServerHealthStatus> lookup = new HashMap<Long, ServerHealthStatus>();
    private long cValue;

    public static ServerHealthStatus getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    ServerHealthStatus() {
        this(Utility.nextValue);
    }

    ServerHealthStatus(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (ServerHealthStatus enumValue : values()) {
            // Fills the map once all constants exist: None 0, Healthy 1, Unhealthy 2,
            // Informational 3.
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
