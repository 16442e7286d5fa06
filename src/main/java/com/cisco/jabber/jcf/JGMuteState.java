/*
 * Mute states numbered from 0 in declaration order (Unmuted 0, Muting 1, Muted 2, Unmuting 3), so
 * native codes convert both ways with getCValue and getValue.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JGMuteState {
    Unmuted,
    Muting,
    Muted,
    Unmuting,
    ;

    private long cValue;
    private static final Map<Long, JGMuteState> lookup = new HashMap<Long, JGMuteState>();
    static
    {
        for (JGMuteState enumInstance : JGMuteState.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    /**
     * The counter lives in a nested class because an enum constructor cannot read the enum's own
     * static fields while its constants are being built.
     */
    private static class Utility {
        private static long nextValue = 0;
    }

    JGMuteState () {
        this(Utility.nextValue);
    }
    public static JGMuteState getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    JGMuteState (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
