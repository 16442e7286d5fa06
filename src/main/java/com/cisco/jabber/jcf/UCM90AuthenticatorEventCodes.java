/*
 * Gives its single event code the value 1, which is the counter's start, and maps 1 back to
 * AuthenticationFailed. Other values return null.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum UCM90AuthenticatorEventCodes {

    AuthenticationFailed;

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    UCM90AuthenticatorEventCodes() {
        this(Utility.nextValue);
    }

    UCM90AuthenticatorEventCodes(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    /**
     * Kept in a nested class because enum constructors may not read the enum's own non-constant
     * static fields.
     */
    private static class Utility {
        private static long nextValue = 1L;
    }

    private static final Map<Long, UCM90AuthenticatorEventCodes> lookup = new HashMap<>();
    static {
        for (UCM90AuthenticatorEventCodes e : UCM90AuthenticatorEventCodes.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static UCM90AuthenticatorEventCodes getValue(long cValue) {
        return lookup.get(cValue);
    }
}
