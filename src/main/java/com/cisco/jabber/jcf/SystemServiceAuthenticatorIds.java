/*
 * Gives each authenticator an explicit numeric id, and maps ids back to constants through a table
 * filled once all constants exist.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum SystemServiceAuthenticatorIds {

    /**
     * Ids are sparse, so getValue returns null for any gap, for example 1002. Two constants with
     * the same id would leave only the later one in the lookup table.
     */
    Ucm90Authenticator(1000L),
    EdgeAuthenticator(1001L),
    CUPAuthenticator(1200L),
    WebexMessengerAuthenticator(1201L),
    VoicemailAuthenticator(1404L),
    LDAPAuthenticator(1500L),
    SquaredAuthenticator(1800L),
    CIRefreshAuthenticator(1801L),
    ExchangeAuthenticator(1877L),
    ExchRefreshAuthenticator(1878L),
    UCRefreshAuthenticator(1901L),
    WebexTeamsAuthenticator(2000L),
    CUCMAuthenticator(2100L),
    WebexMeetingAuthenticator(3002L),
    EcmMsAuthenticator(4000L);

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    /**
     * A constant appended after EcmMsAuthenticator without an id would take the previous id plus
     * one, that is 4001.
     */
    SystemServiceAuthenticatorIds() {
        this(Utility.nextValue);
    }

    SystemServiceAuthenticatorIds(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    private static class Utility {
        private static long nextValue = 1000L;
    }

    private static final Map<Long, SystemServiceAuthenticatorIds> lookup = new HashMap<>();
    static {
        for (SystemServiceAuthenticatorIds e : SystemServiceAuthenticatorIds.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static SystemServiceAuthenticatorIds getValue(long cValue) {
        return lookup.get(cValue);
    }
}
