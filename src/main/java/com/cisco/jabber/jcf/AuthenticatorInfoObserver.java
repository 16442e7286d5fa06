/*
 * Registered through AuthenticatorInfo.addObserver. Apart from the connection settings callback,
 * the callbacks carry no values and the observer reads the new state back from AuthenticatorInfo.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Observer for an authenticator. Connection setting changes pass the old and the new entries.
 */
public interface AuthenticatorInfoObserver extends UnifiedBusinessObjectObserver {

    void OnAuthenticatorIdChanged();

    void OnDisplayNameChanged();

    void OnUseDefaultConnectionSettingsChanged();

    void OnConnectionSettingsChanged(List<ConnectionSettingEntry> oldEntries, List<ConnectionSettingEntry> newEntries);
}
