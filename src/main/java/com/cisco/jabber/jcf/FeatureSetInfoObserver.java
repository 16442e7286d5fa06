/*
 * Signals, without values, that a FeatureSetInfo's provisioned flag, state or type changed.
 */
package com.cisco.jabber.jcf;

public interface FeatureSetInfoObserver extends UnifiedBusinessObjectObserver{
    
    public void OnProvisionedChanged();
    public void OnStateChanged();
    public void OnTypeChanged();
    
}
