/*
 * Wraps a native connection setting entry, named by the inherited jcfPtr. Its reads and its single
 * setter go to natives in SystemServiceModuleJNI rather than ConfigServiceModuleJNI, passing the
 * handle and this wrapper. Observers go through a per-instance ConnectionSettingEntryJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConnectionSettingEntry;
import com.cisco.jabber.jcf.ConnectionSettingEntryObserver;

/**
 * Implementation class for Connection Setting Entry C++ objects.
 * core super class is UnifiedBusinessObjectImpl.
**/
public class ConnectionSettingEntryImpl extends UnifiedBusinessObjectImpl implements ConnectionSettingEntry {
	/**
	 * Helper that pairs each observer add or remove with this entry's jcfPtr.
	 */
	private ConnectionSettingEntryJNI myObserver = new ConnectionSettingEntryJNI();

	public ConnectionSettingEntryImpl(long jcfPtr) {
		super(jcfPtr);
	}
	
	public void addObserver(ConnectionSettingEntryObserver observer) {
		myObserver.register(jcfPtr, observer);
	}
	
	public String getDisplayName() {
		return SystemServiceModuleJNI.ConnectionSettingEntry_getDisplayName(jcfPtr, this);
	}
	
	public boolean getMandatory() {
		return SystemServiceModuleJNI.ConnectionSettingEntry_getMandatory(jcfPtr, this);
	}
	public String getValue() {
		return SystemServiceModuleJNI.ConnectionSettingEntry_getValue(jcfPtr, this);
	}
	
	public void removeObserver(ConnectionSettingEntryObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
	
	/**
	 * The value is passed to native code unchanged, with no null or format check here.
	 */
	public void setValue(String value) {
		SystemServiceModuleJNI.ConnectionSettingEntry_setValue(jcfPtr, this, value);
	}
}
