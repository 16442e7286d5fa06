/*
 * Event severity levels from Emergency at 0 to Debug at 7, stored as numeric codes with lookup by
 * code.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum ServiceEventSeverity {
    /**
     * Codes are explicit, so reordering these constants leaves every code unchanged.
     */
    Emergency(0),
    Alert(1),
    Critical(2),
    Error(3),
    Warning(4),
    Notice(5),
    Informational(6),
    Debug(7)
    ;

    private static final Map<Long, ServiceEventSeverity> lookup = new HashMap<Long, ServiceEventSeverity>();
    private long cValue;

    public static ServiceEventSeverity getValue(long cValue) {
        // getValue(8), or any code outside 0 to 7, returns null.
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    ServiceEventSeverity() {
        this(Utility.nextValue);
    }

    ServiceEventSeverity(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (ServiceEventSeverity enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
