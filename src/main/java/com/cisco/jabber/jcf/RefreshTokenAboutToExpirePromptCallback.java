package com.cisco.jabber.jcf;

/**
 * Refresh token about to expire prompt callback. It enables AuthenticationService to notify client that refresh token
 * is about to expire using SCF.
 */
public interface RefreshTokenAboutToExpirePromptCallback extends UnifiedCallback {

    /**
     * Indicates that refresh token is about to expire and a prompt for user credentials is required.
     */
    void OnRefreshTokenAboutToExpirePromptRequired();

}
