/*
 * Wraps a native credentials object, named by the inherited jcfPtr. Every property read is a fresh
 * call into SystemServiceModuleJNI, with no caching on the Java side. Only the authenticate-error
 * and non-local flags can be set from here. Secret material comes back as char arrays, and
 * observers attach through a per-instance CredentialsJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.Credentials;
import com.cisco.jabber.jcf.CredentialsAuthorizationMode;
import com.cisco.jabber.jcf.CredentialsObserver;

/**
 * Implementation class for Credentials C++ objects.
 * core super class is UnifiedBusinessObjectImpl.
**/
public class CredentialsImpl extends UnifiedBusinessObjectImpl implements Credentials {
	/**
	 * Helper that pairs each observer add or remove with this object's jcfPtr.
	 */
	private CredentialsJNI myObserver = new CredentialsJNI();
	
	public CredentialsImpl(long jcfPtr) {
		super(jcfPtr);
	}
	
	public void addObserver(CredentialsObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public boolean getAuthenticateError() {
		return SystemServiceModuleJNI.Credentials_getAuthenticateError(jcfPtr, this);
	}
	
	/**
	 * The native long is returned as is, without conversion.
	 */
	public long getAuthenticatorId() {
		return SystemServiceModuleJNI.Credentials_getAuthenticatorId(jcfPtr, this);
	}
	
	/**
	 * The native result is not returned directly; it is mapped to an enum constant through
	 * CredentialsAuthorizationMode.getValue.
	 */
	public CredentialsAuthorizationMode getAuthorizationMode() {
		return CredentialsAuthorizationMode.getValue(SystemServiceModuleJNI.Credentials_getAuthorizationMode(jcfPtr, this));
	}
	
	/**
	 * The native long is passed through without any unit conversion here.
	 */
	public long getExpiryTime() {
		return SystemServiceModuleJNI.Credentials_getExpiryTime(jcfPtr, this);
	}
	
	public boolean getIsEditable() {
		return SystemServiceModuleJNI.Credentials_getIsEditable(jcfPtr, this);
	}
	
	public boolean getIsEmpty() {
		return SystemServiceModuleJNI.Credentials_getIsEmpty(jcfPtr, this);
	}
	
	public boolean getIsPrimary() {
		return SystemServiceModuleJNI.Credentials_getIsPrimary(jcfPtr, this);
	}
	
	public boolean getIsSSOEnabled() {
		return SystemServiceModuleJNI.Credentials_getIsSSOEnabled(jcfPtr, this);
	}
	
	public boolean getIsTokenReuse() {
		return SystemServiceModuleJNI.Credentials_getIsTokenReuse(jcfPtr, this);
	}
	
	public boolean getNonLocal() {
		return SystemServiceModuleJNI.Credentials_getNonLocal(jcfPtr, this);
	}
	
	/**
	 * Secret values come back as char arrays, which a caller can overwrite after use, unlike an
	 * immutable String.
	 */
	public char[] getSecureAuthorizationValue() {
		return SystemServiceModuleJNI.Credentials_getSecureAuthorizationValue(jcfPtr, this);
	}
	
	public char[] getSecureOAuthToken() {
		return SystemServiceModuleJNI.Credentials_getSecureOAuthToken(jcfPtr, this);
	}
	
	/**
	 * timeoutMilliSec goes to the native call unchanged; any waiting happens on the native side.
	 */
	public char[] getSecureOAuthTokenWaitMode(long timeoutMilliSec) {
		return SystemServiceModuleJNI.Credentials_getSecureOAuthTokenWaitMode(jcfPtr, this, timeoutMilliSec);
	}
	
	public char[] getSecurePassword() {
		return SystemServiceModuleJNI.Credentials_getSecurePassword(jcfPtr, this);
	}
	
	public char[] getSecureSIPToken() {
		return SystemServiceModuleJNI.Credentials_getSecureSIPToken(jcfPtr, this);
	}
	public char[] getSecureSecondaryAuthorizationValue() {
		return SystemServiceModuleJNI.Credentials_getSecureSecondaryAuthorizationValue(jcfPtr, this);
	}
	
	public char[] getSecureWebexToken() {
		return SystemServiceModuleJNI.Credentials_getSecureWebexToken(jcfPtr, this);
	}
	
	public boolean getSynced() {
		return SystemServiceModuleJNI.Credentials_getSynced(jcfPtr, this);
	}
	
	/**
	 * The native long is passed through unchanged.
	 */
	public long getUseCredentialsFrom() {
		return SystemServiceModuleJNI.Credentials_getUseCredentialsFrom(jcfPtr, this);
	}
	
	public boolean getUserNameVerified() {
		return SystemServiceModuleJNI.Credentials_getUserNameVerified(jcfPtr, this);
	}
	
	public String getUsername() {
		return SystemServiceModuleJNI.Credentials_getUsername(jcfPtr, this);
	}
	
	public boolean getVerified() {
		return SystemServiceModuleJNI.Credentials_getVerified(jcfPtr, this);
	}
	
	public void removeObserver(CredentialsObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
	
	/**
	 * One of only two setters exposed; every other property here is read-only from Java.
	 */
	public void setAuthenticateError(boolean authenticateError) {
		SystemServiceModuleJNI.Credentials_setAuthenticateError(jcfPtr, this, authenticateError);
	}
	
	public void setNonLocal(boolean nonLocal) {
		SystemServiceModuleJNI.Credentials_setNonLocal(jcfPtr, this, nonLocal);
	}
	
}
