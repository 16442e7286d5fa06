package com.cisco.jabber.jcf;

import java.util.List;

/**
 * The selected authenticator is presumably one of the selectable ones, though nothing here
 * enforces that.
 */
public interface ManualConnectionSettings extends UnifiedBusinessObject {
    /**
     * Gets the list of selectable authenticators.
     */
    List<AuthenticatorInfo> getSelectableAuthenticators();

    /**
     * Gets the selected authenticator.
     */
    AuthenticatorInfo getSelectedAuthenticator();

    /**
     * Sets the selected authenticator.
     */
    void setSelectedAuthenticator(AuthenticatorInfo value);

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ManualConnectionSettingsObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ManualConnectionSettingsObserver listener);

}
