/*
 * Server connection statuses, numbered from zero in declaration order, each convertible to and
 * from its numeric code.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum ServerConnectionStatus {
    Unknown,
    Connected,
    Connecting,
    Disconnected,
    DisconnectedWaitingToRetry,
    Disconnecting,
    LastConnectFailed,
    LastConnectSucceeded,
    NotConfigured,
    Reconnecting,
    Available,
    Unavailable,
    DisabledByMRAPolicy
    ;

    private static final Map<Long, ServerConnectionStatus> lookup = new HashMap<Long, ServerConnectionStatus>();
    private long cValue;

    public static ServerConnectionStatus getValue(long cValue) {
        // Returns null for codes above 12 or below 0.
        return lookup.get(cValue);
    }

    public long getCValue() {
        return cValue;
    }

    ServerConnectionStatus() {
        // Draws the next counter value, so Unknown is 0, Connected 1 and DisabledByMRAPolicy 12;
        // inserting a constant mid-list shifts every later code.
        this(Utility.nextValue);
    }

    ServerConnectionStatus(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = (cValue + 1);
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    static {
        for (ServerConnectionStatus enumValue : values()) {
            lookup.put(enumValue.getCValue(), enumValue);
        }
    }
}
