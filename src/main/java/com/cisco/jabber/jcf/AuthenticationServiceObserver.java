/*
 * Registered through AuthenticationService.addObserver. The id and name callbacks carry no values,
 * so the new values are read back with getAuthenticatorId and getName.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Observer for an authentication service. Location changes pass the old and the new lists.
 */
public interface AuthenticationServiceObserver extends UnifiedBusinessObjectObserver {

    void OnAuthenticatorIdChanged();

    void OnLocationChanged(List<AuthenticationServiceLocation> oldLocation, List<AuthenticationServiceLocation> newLocation);

    void OnNameChanged();
}
