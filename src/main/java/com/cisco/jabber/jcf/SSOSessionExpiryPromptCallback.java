package com.cisco.jabber.jcf;

/**
 * SSO session expiry prompt callback. It enables AuthenticationService to notify client
 * that SSO session is about to expire using SCF.
 */
public interface SSOSessionExpiryPromptCallback extends UnifiedCallback {
    /**
     * Indicates that the SSO session is about to expire and a prompt for user credentials is required.
     */
    void OnSSOSessionExpiryPromptRequired();
}
