/*
 * Answers three connectivity queries with GlobalEdgeStateConnectivityResult values. It also
 * registers GlobalEdgeStateCallback listeners for network interface events, and each registration
 * or unregistration returns a GlobalEdgeStateRegistrationResult.
 */
package com.cisco.jabber.jcf;

public interface GlobalEdgeState extends UnifiedBusinessObject{
    
    public void addObserver(GlobalEdgeStateObserver observer);
    public void removeObserver(GlobalEdgeStateObserver observer);
    
    public GlobalEdgeStateRegistrationResult RegisterForNetworkSensingChange(GlobalEdgeStateCallback callback);
    public GlobalEdgeStateRegistrationResult UnRegisterForNetworkSensingChange(GlobalEdgeStateCallback callback);
    public GlobalEdgeStateConnectivityResult isEdgeRequired();
    public GlobalEdgeStateConnectivityResult isInternalConnectivityAvailable();
    public GlobalEdgeStateConnectivityResult isNoConnectivityAvailable();

}
