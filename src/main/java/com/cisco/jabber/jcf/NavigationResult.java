/*
 * Classifies how a browser navigation ended, giving each outcome a numeric code from zero in
 * declaration order, with reverse lookup.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum NavigationResult {
    Success,
    FailedWith4xx,
    FailedWith5xx,
    UnknownError,
    FailedWithCertError
    ;

    private static final Map<Long, NavigationResult> lookup = new HashMap<Long, NavigationResult>();
    private long cValue;

    public static NavigationResult getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    NavigationResult() {
        this(Utility.nextValue);
    }

    /**
     * Stores the code and moves the counter one past it, so the next constant without an argument
     * continues from there.
     */
    NavigationResult(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (NavigationResult enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
