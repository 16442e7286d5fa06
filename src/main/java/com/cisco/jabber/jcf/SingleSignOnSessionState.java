/*
 * Pairs each single sign-on session state with a numeric code, and maps codes back to states
 * through a table filled once all constants exist.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum SingleSignOnSessionState {

    NONE,
    ESTABLISHED,
    EXPIRED;

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    /**
     * Takes the code after the previous constant's, so NONE, ESTABLISHED and EXPIRED get 0, 1 and
     * 2.
     */
    SingleSignOnSessionState() {
        this(Utility.nextValue);
    }

    SingleSignOnSessionState(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    private static final Map<Long, SingleSignOnSessionState> lookup = new HashMap<>();
    static {
        for (SingleSignOnSessionState e : SingleSignOnSessionState.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static SingleSignOnSessionState getValue(long cValue) {
        // Codes with no constant, such as 3, give null.
        return lookup.get(cValue);
    }
}
