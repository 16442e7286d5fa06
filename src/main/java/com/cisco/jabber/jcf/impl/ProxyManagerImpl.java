/*
 * Exposes proxy management on the handle jcfPtr. Authentication requests, credential updates,
 * settings-change notices and callback registration all go through SystemServiceModuleJNI with the
 * handle and this. Observers instead use the native register and remove of ProxyManagerJNI, so
 * callback registration and observer registration are separate calls.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ProxyCallback;
import com.cisco.jabber.jcf.ProxyManager;
import com.cisco.jabber.jcf.ProxyManagerObserver;

public class ProxyManagerImpl extends UnifiedBusinessObjectImpl implements ProxyManager {
	private ProxyManagerJNI myObserver = new ProxyManagerJNI();

	/**
	 * Class constructor
	 * @param cPtr
	 */
	public ProxyManagerImpl(long cPtr) {
		super(cPtr);
	}

	public void requireProxyAuthentication(java.lang.String proxy) {
		SystemServiceModuleJNI.ProxyManager_requireProxyAuthentication(jcfPtr, this, proxy);
	}

	public void setProxyCredential(java.lang.String proxy, char[] password) {
		// The password is passed as the caller's own char array; nothing in this class copies or
		// clears it.
		SystemServiceModuleJNI.ProxyManager_setProxyCredential(jcfPtr, this, proxy, password);
	}

	public void registerProxyCallback(ProxyCallback proxyCallback) {
		SystemServiceModuleJNI.ProxyManager_registerProxyCallback(jcfPtr, this, proxyCallback);
	}

	public void unregisterProxyCallback(
			ProxyCallback proxyCallback) {
		SystemServiceModuleJNI.ProxyManager_unregisterProxyCallback(jcfPtr, this, proxyCallback);
	}

	public void addObserver(ProxyManagerObserver observer){
		myObserver.register(jcfPtr, observer);
	}

	public void removeObserver(ProxyManagerObserver observer){
		myObserver.remove(jcfPtr, observer);
	}

	public void notifyProxySettingsChanged() {
		SystemServiceModuleJNI.ProxyManager_notifyProxySettingsChanged(jcfPtr, this);	
	}
}
