/*
 * Exposes an authentication handler through the jcfPtr handle kept by UnifiedBusinessObjectImpl.
 * Each operation is a static SystemServiceModuleJNI call that receives that handle and this
 * object. Observer registration goes through a separate AuthenticationHandlerJNI owned by each
 * instance.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationHandler;
import com.cisco.jabber.jcf.AuthenticationHandlerCallback;
import com.cisco.jabber.jcf.AuthenticationHandlerObserver;

public class AuthenticationHandlerImpl extends
		UnifiedBusinessObjectImpl implements AuthenticationHandler
{

	/**
	 * Created with the instance, so addObserver and removeObserver always reach the same registrar
	 * for this handle.
	 */
	private AuthenticationHandlerJNI myObserver = new AuthenticationHandlerJNI();

	public AuthenticationHandlerImpl (long jcfptr) {
		super(jcfptr);
	}
	
	@Override
	public void Authenticate(long authenticatorId, AuthenticationHandlerCallback callback) {
		// The authenticator id and callback are handed over unchanged, and the method returns
		// nothing itself.
		SystemServiceModuleJNI.AuthenticationHandler_Authenticate(jcfPtr, this, authenticatorId, callback);
	}

	@Override
	public void AuthenticatorCleanup(long authenticatorId,
			AuthenticationHandlerCallback callback)  {
		SystemServiceModuleJNI.AuthenticationHandler_AuthenticatorCleanup(jcfPtr, this, authenticatorId, callback);
	}

	@Override
	public void addObserver(AuthenticationHandlerObserver observer) {
		// Both register and remove take jcfPtr, so an observer is tied to this handle rather than
		// to the Java object.
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public String getAuthenticatorDisplayName(long authenticatorId) {
		return SystemServiceModuleJNI.AuthenticationHandler_getAuthenticatorDisplayName(jcfPtr, this, authenticatorId);
	}

	@Override
	public void removeObserver(AuthenticationHandlerObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
	
}
