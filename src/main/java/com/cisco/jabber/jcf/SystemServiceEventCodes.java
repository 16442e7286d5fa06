/*
 * Lists system service event codes with explicit numeric values in numbered ranges, for example
 * discovery codes 1001 to 1010. Values are mapped back to constants through a table built after
 * all constants exist.
 */
package com.cisco.jabber.jcf;

import java.util.HashMap;
import java.util.Map;

public enum SystemServiceEventCodes {

    /**
     * Values are not contiguous: getValue(5) or getValue(102) returns null because no constant
     * holds them.
     */
    Unknown(1L),
    UnknownStartFeatureSetFailure(2L),
    FeatureSetNotProvisioned(3L),
    UnknownAuthenticator(4L),
    ErrorReadingConfig(6L),
    InvalidStartupHandlerState(7L),
    InvalidLifeCycleState(8L),
    ConfigChangeSignout(99L),
    ConfigChangeReset(100L),
    InvalidCertRejected(101L),
    SSOPageLoadError(400L),
    SSOStartSessionError(500L),
    SSOUnknownError(600L),
    SSOCancelled(601L),
    SSOWebexCloudError(602L),
    SSOCertificateError(603L),
    SSOInvalidUserSwitch(604L),
    SSOWhoAmIFailure(605L),
    SSOSessionExpired(606L),
    SSOEdgeConfigNeeded(607L),
    InvalidBrowserResponse(608L),
    SSOSessionExpiredForSignInRequired(609L),
    CommonIdentityProvisioningUser(701L),
    ServiceDiscoveryFailure(1001L),
    ServiceDiscoveryAuthenticationFailure(1002L),
    ServiceDiscoveryCannotConnectToCucmServer(1003L),
    ServiceDiscoveryNoCucmConfiguration(1004L),
    ServiceDiscoveryNoSRVRecordsFound(1005L),
    ServiceDiscoveryCannotConnectToEdge(1006L),
    ServiceDiscoveryNoNetworkConnectivity(1007L),
    ServiceDiscoveryUntrustedCertificate(1008L),
    ServiceDiscoveryPrimaryAuthChanged(1009L),
    ServiceDiscoveryNoUserLookup(1010L),
    ConnectionFailedByMRAPolicy(1100L),
    TeamsModeLoginFailedForUnknownReason(1200L),
    TeamsModeServerSideMisconfiguration(1201L),
    TeamsModeUnableToFetchInitialServerList(1202L),
    TeamsModeAuthenticationFailure(1203L),
    TeamsAccountNeedActivation(1210L),
    TeamsModeUpdateReady(1220L),
    JabberIsLocked(1300L),
    WVDIAuthenticationFailureForNonCISite(1303L),
    JabberAndVDIClientIncompatible(1400L),
    VDIClientVersionChanged(1401L),
    VDIClientNotReachable(1402L);

    private long cValue;

    public long getCValue() {
        return cValue;
    }

    /**
     * A constant added after VDIClientNotReachable without a value would get 1403, one past the
     * previous constant's value.
     */
    SystemServiceEventCodes() {
        this(Utility.nextValue);
    }

    SystemServiceEventCodes(long cValue) {
        this.cValue = cValue;
        Utility.nextValue = cValue + 1;
    }

    /**
     * Nested so the constructors can update it, since enum constructors may not refer to the
     * enum's own non-constant static fields.
     */
    private static class Utility {
        private static long nextValue = 1L;
    }

    private static final Map<Long, SystemServiceEventCodes> lookup = new HashMap<>();
    static {
        // Runs after every constant is constructed, because enum constants are initialized before
        // later static initializers. If two constants shared a value, only the last one declared
        // would be kept.
        for (SystemServiceEventCodes e : SystemServiceEventCodes.values()) {
            lookup.put(e.getCValue(), e);
        }
    }

    public static SystemServiceEventCodes getValue(long cValue) {
        return lookup.get(cValue);
    }
}
