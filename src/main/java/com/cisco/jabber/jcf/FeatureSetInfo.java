/*
 * Exposes one feature set through getters only: its long type, whether it is provisioned, and its
 * FeatureSetState.
 */
package com.cisco.jabber.jcf;

public interface FeatureSetInfo extends UnifiedBusinessObject{
    
    public void addObserver(FeatureSetInfoObserver observer);
    public void removeObserver(FeatureSetInfoObserver observer);
    
    public boolean getProvisioned();
    public FeatureSetState getState();
    public long getType();
}
