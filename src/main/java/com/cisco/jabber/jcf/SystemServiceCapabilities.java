/*
 * Exposes four boolean capability flags. Each flag has a matching change callback in
 * SystemServiceCapabilitiesObserver, registered through addObserver.
 */
package com.cisco.jabber.jcf;

public interface SystemServiceCapabilities extends UnifiedBusinessObject {

    boolean getLdapSSOEnabled();

    boolean getCucmSSOEnabled();

    boolean getCheckForUpdatesEnabled();

    boolean getPasswordResetEnabled();

    void addObserver(SystemServiceCapabilitiesObserver observer);

    void removeObserver(SystemServiceCapabilitiesObserver observer);
}
