/*
 * Pairs each constant with a numeric code shared with native code. The no-argument constructor
 * takes the next code from Utility, and lookup maps codes back to constants.
 */
package com.cisco.jabber.jcf;

/**
 * How long an accepted invalid certificate stays accepted. Codes run from 0 in declaration order.
 */
public enum AcceptInvalidCertOption {
    ACCEPT_FOR_SESSION,
    ACCEPT_PERMANENTLY;

    /**
     * An enum constructor may not read the enum's own non-constant static fields, so the running
     * counter lives here; it starts at 0.
     */
    private static class Utility
    {
        private static long nextValue;
    }
    AcceptInvalidCertOption() {this(Utility.nextValue);}

    private static final java.util.Map<Long, AcceptInvalidCertOption> lookup = new java.util.HashMap<Long, AcceptInvalidCertOption>();
    static{
        // Filled only after both constants exist, so code 0 maps to ACCEPT_FOR_SESSION and code 1
        // to ACCEPT_PERMANENTLY.
        for (AcceptInvalidCertOption value : AcceptInvalidCertOption.values()){
            lookup.put(value.getCValue(), value); }
    }

    /**
     * Returns null for a code that matches no constant.
     */
    public static AcceptInvalidCertOption getValue(long cValue){
        return lookup.get(cValue);
    }

    private long cValue;
    public long getCValue(){return this.cValue;}

    AcceptInvalidCertOption(long cValue){
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
