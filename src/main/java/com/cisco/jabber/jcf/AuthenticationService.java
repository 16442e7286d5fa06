/*
 * A read-only view of a discovered service. Each AuthenticationServiceLocation from getLocation
 * gives one host and port, and changes arrive through AuthenticationServiceObserver.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * One discovered authentication service: its authenticator id, its name and the locations where it
 * can be reached.
 */
public interface AuthenticationService extends UnifiedBusinessObject {

    void addObserver(AuthenticationServiceObserver observer);

    long getAuthenticatorId();

    List<AuthenticationServiceLocation> getLocation();

    String getName();

    void removeObserver(AuthenticationServiceObserver observer);
}
