package com.cisco.jabber.jcf;

/**
 * A browser provided by the application to prompt login for SSO
 */
public interface SSOBrowser extends UnifiedCallback {

    /**
     * Show the browser <b>if</b> not showing already
     */
    void Show(SystemServiceAuthenticatorIds authenticatorId);

    /**
     * Hide the browser
     */
    void Hide(SystemServiceAuthenticatorIds authenticatorId);

    /**
     * Navigates a browser to a URL
     *
     * @param url Target URL
     */
    void NavigateTo(String url, SystemServiceAuthenticatorIds authenticatorId);

    /**
     * Registers the listener to be notified on browser events
     *
     * @param listener The listener to register
     */
    void RegisterListener(BrowserListener listener);

    /**
     * Removes the registered listener
     */
    void UnregisterListener();

}
