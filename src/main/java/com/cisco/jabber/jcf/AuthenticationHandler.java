/*
 * Starts authentication or clean-up for an authenticator id and hands the outcome to a callback,
 * with observers attached separately.
 */
package com.cisco.jabber.jcf;

/**
 * Runs authentication and clean-up for one authenticator id; the outcome arrives on the
 * AuthenticationHandlerCallback, not as a return value.
 */
public interface AuthenticationHandler extends UnifiedBusinessObject {

    void Authenticate(long authenticatorId, AuthenticationHandlerCallback callback);

    void AuthenticatorCleanup(long authenticatorId, AuthenticationHandlerCallback callback);

    void addObserver(AuthenticationHandlerObserver observer);

    /**
     * The one synchronous query here; it returns the name to show for the given authenticator id.
     */
    String getAuthenticatorDisplayName(long authenticatorId);

    void removeObserver(AuthenticationHandlerObserver observer);
}
