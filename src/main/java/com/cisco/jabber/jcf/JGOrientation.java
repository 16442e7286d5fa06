/*
 * Device orientations paired with long codes 0 to 4, assigned in declaration order (Unknown 0
 * through Right 4). The static block runs after all constants exist and fills the map that
 * getValue reads.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JGOrientation {
    Unknown,
    Up,
    Left,
    Down,
    Right,
    ;

    private long cValue;
    private static final Map<Long, JGOrientation> lookup = new HashMap<Long, JGOrientation>();
    static
    {
        for (JGOrientation enumInstance : JGOrientation.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    JGOrientation () {
        this(Utility.nextValue);
    }
    public static JGOrientation getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    /**
     * Records the code and moves the shared counter one past it.
     */
    JGOrientation (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
