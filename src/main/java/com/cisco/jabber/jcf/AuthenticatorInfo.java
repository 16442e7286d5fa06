/*
 * Ties an authenticator id and display name to the connection setting entries it uses.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Describes one authenticator and whether it uses the default connection settings or its own list.
 */
public interface AuthenticatorInfo extends UnifiedBusinessObject {

    void addObserver(AuthenticatorInfoObserver observer);

    long getAuthenticatorId();

    List<ConnectionSettingEntry> getConnectionSettings();

    String getDisplayName();

    /**
     * The only writable property; setUseDefaultConnectionSettings changes it, and observers see
     * the change through OnUseDefaultConnectionSettingsChanged.
     */
    boolean getUseDefaultConnectionSettings();

    void removeObserver(AuthenticatorInfoObserver observer);

    void setUseDefaultConnectionSettings(boolean value);
}
