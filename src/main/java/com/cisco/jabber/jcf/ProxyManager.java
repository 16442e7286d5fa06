package com.cisco.jabber.jcf;

public interface ProxyManager extends UnifiedBusinessObject {

    /**
     * Client SCF changes the proxy setting
     */
    void notifyProxySettingsChanged();

    /**
     * @param proxyServer the Address of Proxy
     */
    void requireProxyAuthentication(String proxyServer);

    /**
     * The callback receives the OnProxyAuthenticationRequired and OnProxyCredentialUpdated
     * notifications.
     */
    void registerProxyCallback(ProxyCallback callback);

    void unregisterProxyCallback(ProxyCallback callback);

    /**
     * The password is passed as a char array, which the caller can wipe after the call.
     */
    void setProxyCredential(String proxyUser, char[] proxyPwd);

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ProxyManagerObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ProxyManagerObserver listener);

}
