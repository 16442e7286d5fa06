package com.cisco.jabber.jcf;

/**
 * SSOAuthorizationCallback is used to report the success or failure of authorization code retrieval to the
 * authentication service.
 *
 */
public interface SSOAuthorizationCallback extends UnifiedCallback {
    /**
     * Reports the success or failure of authorization code retrieval to the authentication service.
     *
     * @param success The state of authorization retrieval.
     */
    void OnSSOAuthorizationFinished(boolean success);
}
