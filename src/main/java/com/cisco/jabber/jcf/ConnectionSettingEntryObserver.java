/*
 * Receives a no-argument notification when any of the three ConnectionSettingEntry properties
 * changes.
 */
package com.cisco.jabber.jcf;

public interface ConnectionSettingEntryObserver extends UnifiedBusinessObjectObserver{
    
    public void OnDisplayNameChanged();
    public void OnMandatoryChanged();
    public void OnValueChanged();
    
}
