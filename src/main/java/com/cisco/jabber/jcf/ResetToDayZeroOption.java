/*
 * Day-zero reset reasons carrying fixed numeric codes, with a map from code back to constant.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum ResetToDayZeroOption {
    /**
     * Explicit codes set each value: MIGRATE_TO_SPARK_MODE is 0 and HOME_CLUSTER_CHANGED 1, so
     * getValue(2) returns null.
     */
    MIGRATE_TO_SPARK_MODE(0),
    HOME_CLUSTER_CHANGED(1)
    ;

    private static final Map<Long, ResetToDayZeroOption> lookup = new HashMap<Long, ResetToDayZeroOption>();
    private long cValue;

    public static ResetToDayZeroOption getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    ResetToDayZeroOption() {
        this(Utility.nextValue);
    }

    ResetToDayZeroOption(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        // A repeated code would let the later constant replace the earlier one in the map.
        for (ResetToDayZeroOption enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
