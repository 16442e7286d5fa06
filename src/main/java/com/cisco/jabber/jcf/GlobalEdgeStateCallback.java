/*
 * Receives no-argument events named for all IP interfaces going down and for an interface coming
 * up.
 */
package com.cisco.jabber.jcf;

public interface GlobalEdgeStateCallback extends UnifiedCallback{
    
    public void OnAllIpInterfaceDown();
    public void OnIpInterfaceUp();
    
}
