/*
 * Navigation results enter through SecureOnNavigationCompleted, with the address and title passed
 * as char arrays rather than Strings.
 */
package com.cisco.jabber.jcf;

/**
 * Told by the single sign-on browser when a page has finished loading.
 */
public interface BrowserListener extends UnifiedBusinessObject {

    void SecureOnNavigationCompleted(NavigationResult result, char[] url, char[] title);

    void addObserver(BrowserListenerObserver observer);

    void removeObserver(BrowserListenerObserver observer);
}
