/*
 * Pixel or stream formats of a video frame, coded 0 to 5 in declaration order from Unknown to
 * VL_YUV. JGRenderSink.render receives one as its layout argument, and getValue converts a code
 * back to a constant.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JGVideoLayout {
    Unknown,
    I420,
    RGB,
    BGR,
    H264_AVC,
    VL_YUV,
    ;

    private long cValue;
    private static final Map<Long, JGVideoLayout> lookup = new HashMap<Long, JGVideoLayout>();
    static
    {
        for (JGVideoLayout enumInstance : JGVideoLayout.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    JGVideoLayout () {
        this(Utility.nextValue);
    }
    /**
     * An unknown code, such as 6, returns null.
     */
    public static JGVideoLayout getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    JGVideoLayout (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
