/*
 * Lists the sign-in life-cycle states, numbering each from zero in declaration order and keeping a
 * code-to-constant map for reverse lookup.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum LifeCycleState {
    SIGNEDOUT,
    SIGNINGOUT,
    SIGNEDIN,
    SIGNINGIN,
    DISCOVERING,
    BROWSER_DISPLAYED,
    RESETTING
    ;

    private static final Map<Long, LifeCycleState> lookup = new HashMap<Long, LifeCycleState>();
    private long cValue;

    public static LifeCycleState getValue(long cValue) {
        // Returns null for any code outside 0 to 6.
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    LifeCycleState() {
        // Takes the running counter, so SIGNEDOUT gets 0, SIGNINGIN 3 and RESETTING 6.
        this(Utility.nextValue);
    }

    LifeCycleState(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (LifeCycleState enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
