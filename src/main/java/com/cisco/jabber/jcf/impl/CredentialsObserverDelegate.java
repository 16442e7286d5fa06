/*
 * Forwards each credentials change notification, one per readable property of CredentialsImpl, to
 * a wrapped CredentialsObserver. Each handler makes exactly one call with no arguments.
 * getObserver returns that same observer so the base delegate can reach it.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.CredentialsObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

/**
 * Delegate class for handling Credentials observer callbacks.
**/
public class CredentialsObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
	private CredentialsObserver observer = null;
	/**
	 * super receives the observer before the null check. A non-null observer that is not a
	 * CredentialsObserver fails the cast with ClassCastException.
	 */
	public CredentialsObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		if (observer == null) {
			throw new RuntimeException("CredentialsDelegate() - null observer");
		}
		this.observer = (CredentialsObserver)observer;
	}

	public void OnAuthenticateErrorChanged() {
		observer.OnAuthenticateErrorChanged();
	}
	
	public void OnAuthenticatorIdChanged() {
		observer.OnAuthenticatorIdChanged();
	}
	
	public void OnAuthorizationModeChanged() {
		observer.OnAuthorizationModeChanged();
	}
	
	public void OnExpiryTimeChanged() {
		observer.OnExpiryTimeChanged();
	}
	
	public void OnIsEditableChanged() {
		observer.OnIsEditableChanged();
	}
	
	public void OnIsEmptyChanged() {
		observer.OnIsEmptyChanged();
	}
	
	public void OnIsPrimaryChanged() {
		observer.OnIsPrimaryChanged();
	}
	
	public void OnIsSSOEnabledChanged() {
		observer.OnIsSSOEnabledChanged();
	}
	
	public void OnIsTokenReuseChanged() {
		observer.OnIsTokenReuseChanged();
	}
	
	public void OnNonLocalChanged() {
		observer.OnNonLocalChanged();
	}
	
	/**
	 * Notification only: no secret value passes through here, and the observer must read it back
	 * from the credentials object.
	 */
	public void OnSecureAuthorizationValueChanged() {
		observer.OnSecureAuthorizationValueChanged();
	}
	
	public void OnSecureOAuthTokenChanged() {
		observer.OnSecureOAuthTokenChanged();
	}
	
	public void OnSecurePasswordChanged() {
		observer.OnSecurePasswordChanged();
	}
	
	public void OnSecureSIPTokenChanged() {
		observer.OnSecureSIPTokenChanged();
	}
	
	public void OnSecureSecondaryAuthorizationValueChanged() {
		observer.OnSecureSecondaryAuthorizationValueChanged();
	}
	
	public void OnSecureWebexTokenChanged() {
		observer.OnSecureWebexTokenChanged();
	}
	
	public void OnSyncedChanged() {
		observer.OnSyncedChanged();
	}
	
	public void OnUseCredentialsFromChanged() {
		observer.OnUseCredentialsFromChanged();
	}
	
	public void OnUserNameVerifiedChanged() {
		observer.OnUserNameVerifiedChanged();
	}
	
	public void OnUsernameChanged() {
		observer.OnUsernameChanged();
	}
	
	public void OnVerifiedChanged() {
		observer.OnVerifiedChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
