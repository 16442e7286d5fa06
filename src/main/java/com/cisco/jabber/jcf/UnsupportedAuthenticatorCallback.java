/*
 * Identifies the authenticator only by a numeric code passed as a long.
 */
package com.cisco.jabber.jcf;

/**
 * Told when the server asks for an authenticator that this client does not support.
 */
public interface UnsupportedAuthenticatorCallback extends UnifiedCallback {

    void OnUnsupportedAuthenticator(long code);
}
