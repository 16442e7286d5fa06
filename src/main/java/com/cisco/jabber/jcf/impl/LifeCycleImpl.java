/*
 * Exposes lifecycle, sign-on and reset operations on the object identified by jcfPtr. Every call
 * hands that pointer and this instance to a matching SystemServiceModuleJNI static method.
 * Observers are registered through a per-instance LifeCycleJNI keyed by jcfPtr, and callbacks
 * through paired Register and Unregister calls. Values are converted where they cross over: states
 * go through their enum getValue lookups, capability objects are built by ObjectFoundry, and Java
 * lists and enums become primitive values before they are sent.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.LifeCycle;
import com.cisco.jabber.jcf.LifeCycleCallback;
import com.cisco.jabber.jcf.LifeCycleCapabilities;
import com.cisco.jabber.jcf.LifeCycleObserver;
import com.cisco.jabber.jcf.LifeCycleState;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ProviderResetDataCallback;
import com.cisco.jabber.jcf.ProviderResetToDayZeroCallback;
import com.cisco.jabber.jcf.RefreshTokenAboutToExpirePromptCallback;
import com.cisco.jabber.jcf.ResetDataOption;
import com.cisco.jabber.jcf.SSOAuthorizationCallback;
import com.cisco.jabber.jcf.SSOBrowser;
import com.cisco.jabber.jcf.SSOSessionExpiryPromptCallback;
import com.cisco.jabber.jcf.SingleSignOnSessionState;
import com.cisco.jabber.jcf.UnsupportedAuthenticatorCallback;

import java.util.List;

public class LifeCycleImpl extends UnifiedBusinessObjectImpl implements LifeCycle
{
	public LifeCycleImpl(long cPtr) {
		super(cPtr);
	}

    /**
     * There is one helper per instance. addObserver and removeObserver both pass it this
     * instance's jcfPtr, so adding and removing act on the same object.
     */
    private LifeCycleJNI myObserver = new LifeCycleJNI();

    /**
     * Both methods take a LifeCycleObserver, so the helper receives the typed observer rather than
     * a generic one.
     */
    public void addObserver(LifeCycleObserver observer) {
    myObserver.register(jcfPtr, observer);
    }

    public void removeObserver(LifeCycleObserver observer) {
    myObserver.remove(jcfPtr, observer);
    }

	public void AuthorizeOAuthService(long authenticator, SSOAuthorizationCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_AuthorizeOAuthService(jcfPtr, this, authenticator, callback);
	}

	public void CancelSingleSignOn()
	{
		SystemServiceModuleJNI.LifeCycle_CancelSingleSignOn(jcfPtr, this);
	}

	/**
	 * Returns the raw long from the bridge; no unit conversion is done here.
	 */
	public long GetRefreshTokenRemainingTime()
	{
		return SystemServiceModuleJNI.LifeCycle_GetRefreshTokenRemainingTime(jcfPtr, this);
	}

	public boolean IsTeamsUserAuthenticated()
	{
		return SystemServiceModuleJNI.LifeCycle_IsTeamsUserAuthenticated(jcfPtr, this);
	}

	public void RefreshNewAccessToken()
	{
		SystemServiceModuleJNI.LifeCycle_RefreshNewAccessToken(jcfPtr, this);
	}

	public void RefreshSSOSession()
	{
		SystemServiceModuleJNI.LifeCycle_RefreshSSOSession(jcfPtr, this);
	}

	public void RegisterPriorityResetCallback(long priority, ProviderResetDataCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_RegisterPriorityResetCallback(jcfPtr, this, priority, callback);
	}

	public void RegisterResetCallback(ProviderResetDataCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_RegisterResetCallback(jcfPtr, this, callback);
	}

	public void RegisterResetToDayZeroCallback(ProviderResetToDayZeroCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_RegisterResetToDayZeroCallback(jcfPtr, this, callback);
	}

	public void RegisterSSOSessionExpiryPromptCallback(SSOSessionExpiryPromptCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_RegisterSSOSessionExpiryPromptCallback(jcfPtr, this, callback);
	}

	public void RenewOAuthSession()
	{
		SystemServiceModuleJNI.LifeCycle_RenewOAuthSession(jcfPtr, this);
	}

	public void ResetData(LifeCycleCallback callback, ResetDataOption option)
	{
		// A null option is sent as 0L; otherwise the option's getCValue is passed, so a null enum
		// is never dereferenced.
		SystemServiceModuleJNI.LifeCycle_ResetData(jcfPtr, this, callback, ((option != null)? option.getCValue() : 0L));
	}

	public void RestablishSSOSession()
	{
		SystemServiceModuleJNI.LifeCycle_RestablishSSOSession(jcfPtr, this);
	}

	/**
	 * Start and StartWithoutLogin take the same LifeCycleCallback type and differ only in which
	 * bridge method they call.
	 */
	public void Start(LifeCycleCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_Start(jcfPtr, this, callback);
	}

	public void StartWithoutLogin(LifeCycleCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_StartWithoutLogin(jcfPtr, this, callback);
	}

	public void Stop()
	{
		SystemServiceModuleJNI.LifeCycle_Stop(jcfPtr, this);
	}

	public void SuppressSSOSessionExpiryPrompt()
	{
		SystemServiceModuleJNI.LifeCycle_SuppressSSOSessionExpiryPrompt(jcfPtr, this);
	}

	public void UnregisterResetCallback(ProviderResetDataCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_UnregisterResetCallback(jcfPtr, this, callback);
	}

	public void UnregisterResetToDayZeroCallback(ProviderResetToDayZeroCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_UnregisterResetToDayZeroCallback(jcfPtr, this, callback);
	}

	public void UnregisterSSOSessionExpiryPromptCallback(SSOSessionExpiryPromptCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_UnregisterSSOSessionExpiryPromptCallback(jcfPtr, this, callback);
	}

	public void UnsuppressSSOSessionExpiryPrompt(boolean promptRequested)
	{
		SystemServiceModuleJNI.LifeCycle_UnsuppressSSOSessionExpiryPrompt(jcfPtr, this, promptRequested);
	}

	public boolean getAllowEmbeddedSafariOnIos()
	{
		return SystemServiceModuleJNI.LifeCycle_getAllowEmbeddedSafariOnIos(jcfPtr, this);
	}

	public LifeCycleCapabilities getLifeCycleCapabilities()
	{
		// ObjectFoundry turns the returned value into a Java object, which is then cast. If the
		// forged object is not a LifeCycleCapabilities, the cast throws ClassCastException.
		return (LifeCycleCapabilities)ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.LifeCycle_getLifeCycleCapabilities(jcfPtr, this));
	}

	public long getLoginAuthenticator()
	{
		return SystemServiceModuleJNI.LifeCycle_getLoginAuthenticator(jcfPtr, this);
	}

	public String getProductMode()
	{
		return SystemServiceModuleJNI.LifeCycle_getProductMode(jcfPtr, this);
	}

	public SingleSignOnSessionState getSSOSessionState()
	{
		// The raw value is mapped through SingleSignOnSessionState.getValue instead of being
		// returned as a number.
		return SingleSignOnSessionState.getValue(SystemServiceModuleJNI.LifeCycle_getSSOSessionState(jcfPtr, this));
	}

	/**
	 * Like GetRefreshTokenRemainingTime, this returns the bridge's long unchanged.
	 */
	public long getSSOSessionTimeRemaining()
	{
		return SystemServiceModuleJNI.LifeCycle_getSSOSessionTimeRemaining(jcfPtr, this);
	}

	public LifeCycleState getState()
	{
		// The raw value is mapped through LifeCycleState.getValue.
		return LifeCycleState.getValue(SystemServiceModuleJNI.LifeCycle_getState(jcfPtr, this));
	}

	public void limitSupport(UnsupportedAuthenticatorCallback callback, java.util.List<Long> authenticators)
	{
		// Stays null when authenticators is null, so a null list reaches the bridge as a null
		// array, not an empty one.
		long[] tmp_supportedAuthenticators = null;

		if (authenticators != null)
		{
			int size = authenticators.size();
			tmp_supportedAuthenticators = new long[size];

			// Copies element by element with auto-unboxing. For example, the list [5, 9] becomes
			// long[]{5, 9}. A null element would throw NullPointerException here.
			for (int i = 0; i < size; i++)
				tmp_supportedAuthenticators[i] = authenticators.get(i);
		}

		SystemServiceModuleJNI.LifeCycle_limitSupport(jcfPtr, this, callback, tmp_supportedAuthenticators);
	}

	public void setLocalAuthenticationResult(boolean success)
	{
		SystemServiceModuleJNI.LifeCycle_setLocalAuthenticationResult(jcfPtr, this, success);
	}

	public void UnregisterRefreshTokenAboutToExpirePromptCallback(RefreshTokenAboutToExpirePromptCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_UnregisterRefreshTokenAboutToExpirePromptCallback(jcfPtr, this, callback);
	}

	public void RegisterRefreshTokenAboutToExpirePromptCallback(RefreshTokenAboutToExpirePromptCallback callback)
	{
		SystemServiceModuleJNI.LifeCycle_RegisterRefreshTokenAboutToExpirePromptCallback(jcfPtr, this, callback);
	}

    @Override
    public void setSSOBrowser(SSOBrowser browser) {
        // Overrides the interface method and hands the browser object to the bridge as it is.
        SystemServiceModuleJNI.LifeCycle_setSSOBrowser(jcfPtr, this, browser);
    }
}
