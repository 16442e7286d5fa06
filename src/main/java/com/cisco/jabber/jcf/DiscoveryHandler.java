/*
 * Starts discovery runs whose results arrive on a DiscoveryCallback, and exposes lists of
 * authentication services and alternative authenticator ids. Observers receive the old and new
 * lists when these change.
 */
package com.cisco.jabber.jcf;

public interface DiscoveryHandler extends UnifiedBusinessObject{
    
    public void addObserver(DiscoveryHandlerObserver observer);
    public void removeObserver(DiscoveryHandlerObserver observer);
    
    public void Discover(DiscoveryCallback callback);
    public void DiscoverForConfigRefetch(DiscoveryCallback callback, ConfigRefetchEventType configRefetchEventType);
    public void FastDiscover(DiscoveryCallback callback);
    /**
     * Looks up a service by a long id, the same type as authenticatorId in DiscoveryCallback.
     */
    public AuthenticationService GetAuthenticationServiceById(long authenticationServiceId);
    public java.util.List<java.lang.Long> getAlternativeAuthenticators();
    public java.util.List<AuthenticationService> getAuthenticationServices();
    public void resetDiscoveryData();
}
