/*
 * Receives the outcome of a DiscoveryHandler run: finished with a discovery mode, failed with
 * ServiceEvent lists, or needing credentials, an email address or a meeting-site choice.
 */
package com.cisco.jabber.jcf;

public interface DiscoveryCallback extends UnifiedCallback{
    
    public void OnAuthenticationFailed(java.util.List<ServiceEvent> events, long authenticatorId);
    public void OnCredentialsRequired(long authenticatorId);
    public void OnDiscoveryFailed(java.util.List<ServiceEvent> errors);
    public void OnDiscoveryFinished(long discoveryMode);
    public void OnEmailAddressRequired();
    public void OnMeetingSiteSelectionRequired(java.util.List<java.lang.String> meetingSite);
    
}
