/*
 * Mirrors the native call-state codes as an enum. Each constant takes the next long code in
 * declaration order, starting from 0, so NotInitialized is 0 and Disconnecting is 7; getValue maps
 * a code back to its constant.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JGCallState {
    NotInitialized,
    Initializing,
    Disconnected,
    Allocating,
    Allocated,
    Connecting,
    Connected,
    Disconnecting,
    ;

    private long cValue;
    private static final Map<Long, JGCallState> lookup = new HashMap<Long, JGCallState>();
    static
    {
        for (JGCallState enumInstance : JGCallState.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    JGCallState () {
        this(Utility.nextValue);
    }
    /**
     * Returns null for any code outside 0 to 7, because the lookup map holds no entry for it.
     */
    public static JGCallState getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    JGCallState (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
