/*
 * Callback for proxy authentication requests and credential updates, each passed one string.
 */
package com.cisco.jabber.jcf;

public interface ProxyCallback extends UnifiedCallback {
    void OnProxyAuthenticationRequired(String useDefaultProxy);
    void OnProxyCredentialUpdated(String useDefaultProxy);
}
