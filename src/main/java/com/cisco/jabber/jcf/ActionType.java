/*
 * Gives each action a numeric code shared with native code, and maps codes back to constants
 * through lookup.
 */
package com.cisco.jabber.jcf;

/**
 * What the user can do about a service event (the button shown with it). Codes run from 0 in
 * declaration order.
 */
public enum ActionType {
    NONE,
    RETRY,
    SIGN_IN,
    SIGN_OUT,
    CHANGE_PASSWORD,
    OPEN_HELP,
    OPEN_SETTINGS;

    private static class Utility
    {
        private static long nextValue;
    }
    ActionType() {this(Utility.nextValue);}

    private static final java.util.Map<Long, ActionType> lookup = new java.util.HashMap<Long, ActionType>();
    static{
        for (ActionType value : ActionType.values()){
            lookup.put(value.getCValue(), value); }
    }

    /**
     * Returns null for a code that matches no constant.
     */
    public static ActionType getValue(long cValue){
        return lookup.get(cValue);
    }

    private long cValue;
    public long getCValue(){return this.cValue;}

    /**
     * Sets the next default code to one past this one, so NONE gets 0, RETRY 1 and so on up to
     * OPEN_SETTINGS at 6; getValue(7) finds nothing.
     */
    ActionType(long cValue){
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
