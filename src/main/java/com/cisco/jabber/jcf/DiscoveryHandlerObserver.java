/*
 * Unlike the other observer interfaces here, these callbacks pass both the old and the new list,
 * so a listener can compare them without keeping its own copy.
 */
package com.cisco.jabber.jcf;

public interface DiscoveryHandlerObserver extends UnifiedBusinessObjectObserver{
    
    public void OnAlternativeAuthenticatorsChanged(java.util.List<java.lang.Long> oldValue, java.util.List<java.lang.Long> newValue);
    public void OnAuthenticationServicesChanged(java.util.List<AuthenticationService> oldValue, java.util.List<AuthenticationService> newValue);
    
}
