/*
 * Callbacks for changes to the four SystemServiceCapabilities flags. They carry no values, so
 * observers read the new value from the getter.
 */
package com.cisco.jabber.jcf;

public interface SystemServiceCapabilitiesObserver extends UnifiedBusinessObjectObserver {

    void OnLdapSSOEnabledChanged();

    void OnCucmSSOEnabledChanged();

    void OnPasswordResetEnabledChanged();

    void OnCheckForUpdatesEnabledChanged();
}
