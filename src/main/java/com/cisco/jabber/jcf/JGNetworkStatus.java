/*
 * Network status codes for the native layer. The no-argument constructor gives each constant the
 * previous code plus one, starting at 0, so Unknown is 0, Online 1, Changed 2 and Offline 3.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JGNetworkStatus {
    Unknown,
    Online,
    Changed,
    Offline,
    ;

    private long cValue;
    private static final Map<Long, JGNetworkStatus> lookup = new HashMap<Long, JGNetworkStatus>();
    static
    {
        for (JGNetworkStatus enumInstance : JGNetworkStatus.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    JGNetworkStatus () {
        this(Utility.nextValue);
    }
    /**
     * A code with no constant, such as 4, gets null from the lookup map.
     */
    public static JGNetworkStatus getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    JGNetworkStatus (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
