/*
 * Declares a connection setting with a display name, a mandatory flag and a string value;
 * observers attach through addObserver, and only the value can be set.
 */
package com.cisco.jabber.jcf;

public interface ConnectionSettingEntry extends UnifiedBusinessObject{
    
    public void addObserver(ConnectionSettingEntryObserver observer);
    public void removeObserver(ConnectionSettingEntryObserver observer);
    
    public java.lang.String getDisplayName();
    public boolean getMandatory();
    public java.lang.String getValue();
    public void setValue(java.lang.String value);
}
