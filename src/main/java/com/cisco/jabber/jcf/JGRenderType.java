/*
 * Says which video a render call carries: Self 0, Remote 1 or Share 2, with codes assigned in
 * declaration order. JGRenderSink.render takes it as its first argument.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JGRenderType {
    Self,
    Remote,
    Share,
    ;

    private long cValue;
    private static final Map<Long, JGRenderType> lookup = new HashMap<Long, JGRenderType>();
    static
    {
        for (JGRenderType enumInstance : JGRenderType.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    JGRenderType () {
        this(Utility.nextValue);
    }
    public static JGRenderType getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    /**
     * Every constant passes through here, so the counter always ends one past the last code given
     * out.
     */
    JGRenderType (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
