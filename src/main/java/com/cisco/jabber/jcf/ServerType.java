/*
 * Server kinds coded from zero in declaration order, with a reverse map from code to constant.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum ServerType {
    NotSet,
    CtiManager,
    CucmSoftphone,
    CucmSoftphoneWithVXME,
    CucmDeskphone,
    DeskphoneVideo,
    Vvm_MailStore,
    Vvm_System,
    Cast,
    Srst,
    Cup,
    Meetings,
    Outlook,
    Directory,
    Notes,
    VirtualChannel
    ;

    private static final Map<Long, ServerType> lookup = new HashMap<Long, ServerType>();
    private long cValue;

    public static ServerType getValue(long cValue) {
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    ServerType() {
        // Takes the counter, giving NotSet 0, Cup 10 and VirtualChannel 15.
        this(Utility.nextValue);
    }

    ServerType(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    /**
     * The counter sits in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields; it starts at 0.
     */
    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (ServerType enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
