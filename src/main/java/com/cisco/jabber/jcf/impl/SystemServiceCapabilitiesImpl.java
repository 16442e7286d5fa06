/*
 * Exposes four boolean capability flags. Each getter passes the handle jcfPtr and this object to a
 * static method of SystemServiceModuleJNI and returns the answer unchanged.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.SystemServiceCapabilities;
import com.cisco.jabber.jcf.SystemServiceCapabilitiesObserver;

public class SystemServiceCapabilitiesImpl
	extends UnifiedBusinessObjectImpl
	implements SystemServiceCapabilities
{
	public SystemServiceCapabilitiesImpl(long jcfPtr)
	{
		super(jcfPtr);
	}

	/**
	 * Created once per wrapper and used by both addObserver and removeObserver, so an observer is
	 * removed through the same instance and handle that registered it.
	 */
	private SystemServiceCapabilitiesJNI myObserver = new SystemServiceCapabilitiesJNI();

    @Override
    public void addObserver (SystemServiceCapabilitiesObserver observer) {
    	this.myObserver.register(this.jcfPtr, observer);
    }

    @Override
    public boolean getCheckForUpdatesEnabled () {
        return SystemServiceModuleJNI.SystemServiceCapabilities_getCheckForUpdatesEnabled(this.jcfPtr, this);
    }

    @Override
    public boolean getCucmSSOEnabled () {
        return SystemServiceModuleJNI.SystemServiceCapabilities_getCucmSSOEnabled(this.jcfPtr, this);
    }

    @Override
    public boolean getLdapSSOEnabled () {
        return SystemServiceModuleJNI.SystemServiceCapabilities_getLdapSSOEnabled(this.jcfPtr, this);
    }

    @Override
    public boolean getPasswordResetEnabled () {
        return SystemServiceModuleJNI.SystemServiceCapabilities_getPasswordResetEnabled(this.jcfPtr, this);
    }

    @Override
    public void removeObserver (SystemServiceCapabilitiesObserver observer) {
    	this.myObserver.remove(this.jcfPtr, observer);
    }
}
