/*
 * Reads and writes authenticator settings through the jcfPtr handle kept by the base class.
 * Getters and the setter are static SystemServiceModuleJNI calls that receive the handle and this
 * object. getConnectionSettings forges each returned long value into a ConnectionSettingEntry
 * through ObjectFoundry. Observers register through an AuthenticatorInfoJNI owned by each
 * instance.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticatorInfo;
import com.cisco.jabber.jcf.AuthenticatorInfoObserver;
import com.cisco.jabber.jcf.ConnectionSettingEntry;
import com.cisco.jabber.jcf.ObjectFoundry;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatorInfoImpl extends UnifiedBusinessObjectImpl
		implements AuthenticatorInfo
{

	/**
	 * Initialised at declaration, before the constructor body runs, so it is ready as soon as the
	 * object exists.
	 */
	private AuthenticatorInfoJNI myObserver = new AuthenticatorInfoJNI();

	public AuthenticatorInfoImpl (long jcfptr) {
		super(jcfptr);
	}

	@Override
	public void addObserver(AuthenticatorInfoObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public long getAuthenticatorId() {
		return SystemServiceModuleJNI.AuthenticatorInfo_getAuthenticatorId(jcfPtr, this);
	}

	@Override
	public List<ConnectionSettingEntry> getConnectionSettings() {
		// Each array element names one entry. An array of three values becomes a three-entry list
		// in the same order.
		long[] fromMethod = SystemServiceModuleJNI.AuthenticatorInfo_getConnectionSettings(jcfPtr, this);
		
		if (fromMethod != null) {
			int size = fromMethod.length;
			List<ConnectionSettingEntry> cse = new ArrayList<ConnectionSettingEntry>(size);
			
			for (int i = 0; i < size; i++) {
				cse.add(i, (ConnectionSettingEntry)ObjectFoundry.getInstance().forge(fromMethod[i]));
			}
			
			return cse;
		}
		
		// A null array gives null rather than an empty list.
		return null;
	}

	@Override
	public String getDisplayName() {
		return SystemServiceModuleJNI.AuthenticatorInfo_getDisplayName(jcfPtr, this);
	}

	@Override
	public boolean getUseDefaultConnectionSettings() {
		return SystemServiceModuleJNI.AuthenticatorInfo_getUseDefaultConnectionSettings(jcfPtr, this);
	}

	@Override
	public void removeObserver(AuthenticatorInfoObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	@Override
	public void setUseDefaultConnectionSettings(boolean value) {
		// The value is passed to the native side as given. Any change notice comes back through
		// OnUseDefaultConnectionSettingsChanged on the observer delegate.
		SystemServiceModuleJNI.AuthenticatorInfo_setUseDefaultConnectionSettings(jcfPtr, this, value);
	}
	
}
