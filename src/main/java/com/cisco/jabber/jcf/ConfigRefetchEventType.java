/*
 * Numeric codes for refetch events passed between Java and native code; getValue turns a code
 * received from native code back into a constant.
 */
package com.cisco.jabber.jcf;

/**
 * Why the configuration was fetched again. Codes run from 0 in declaration order.
 */
public enum ConfigRefetchEventType {
    REFETCH_STARTED,
    REFETCH_FINISHED,
    REFETCH_FAILED,
    CONFIG_CHANGED,
    CONFIG_UNCHANGED;

    private static class Utility
    {
        private static long nextValue;
    }
    ConfigRefetchEventType() {this(Utility.nextValue);}

    private static final java.util.Map<Long, ConfigRefetchEventType> lookup = new java.util.HashMap<Long, ConfigRefetchEventType>();
    static{
        // Runs after all five constants are built, so codes 0 to 4 are keyed, with REFETCH_STARTED
        // at 0 and CONFIG_UNCHANGED at 4.
        for (ConfigRefetchEventType value : ConfigRefetchEventType.values()){
            lookup.put(value.getCValue(), value); }
    }

    /**
     * Returns null for a code that matches no constant.
     */
    public static ConfigRefetchEventType getValue(long cValue){
        return lookup.get(cValue);
    }

    private long cValue;
    public long getCValue(){return this.cValue;}

    ConfigRefetchEventType(long cValue){
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
