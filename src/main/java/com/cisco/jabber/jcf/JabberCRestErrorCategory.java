/*
 * Error categories for wait errors, with long codes in three bands. An explicit value restarts the
 * count, and each constant after it takes the next number.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum JabberCRestErrorCategory {
	/**
	 * SIP_ERROR is 1, so the constants that follow run from 2 to 12, ending with
	 * TURN_CRED_ACQUIRE_FAILED.
	 */
	SIP_ERROR(1),
    ROAP_EXCEPTION,
    BLANK_SIP_URI,
    BLANK_SDP,
    INVALID_SIP_URI,
    MEDIAGATEWAY_UNDEFINED,
    MEDIAGATEWAY_ALLOCATION_FAILED,
    MEDIAGATEWAY_ICE_FAILED,
    SIP_CONFIGURATION_ERROR,
    SIP_ENDPOINT_BUSY,
    INVALID_CALL_STATE,
    TURN_CRED_ACQUIRE_FAILED,
    /**
     * The count restarts at 50, so the link errors take 50 to 53.
     */
    LINK_NOT_FOUND_ERROR(50),
    LINK_NOT_VALID_YET_ERROR,
    LINK_EXPIRED_ERROR,
    LINK_DISABLED_ERROR,
    /**
     * The count restarts at 1000, so UNSUPPORTED_API_VERSION_ERROR ends at 1004. Codes between the
     * bands, and 0, have no constant, and getValue returns null for them.
     */
    HTTP_ERROR(1000),
    NET_ERROR,
    UNKNOWN_ERROR,
    INVALID_API_VERSION_ERROR,
    UNSUPPORTED_API_VERSION_ERROR,
    ;

    private long cValue;
    private static final Map<Long, JabberCRestErrorCategory> lookup = new HashMap<Long, JabberCRestErrorCategory>();
    static
    {
        for (JabberCRestErrorCategory enumInstance : JabberCRestErrorCategory.values())
        {
            lookup.put (enumInstance.getCValue (), enumInstance);
        }
    }

    private static class Utility {
        private static long nextValue = 0;
    }

    JabberCRestErrorCategory () {
        this(Utility.nextValue);
    }
    public static JabberCRestErrorCategory getValue (long cValue)
    {
        return lookup.get (cValue);
    }
    public long getCValue ()
    {
        return cValue;
    }
    JabberCRestErrorCategory (long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }
}
