/*
 * Drives a sign-in life cycle: Start or StartWithoutLogin with a LifeCycleCallback, Stop,
 * ResetData, refresh of tokens and SSO sessions, and queries for state, capabilities, product mode
 * and SSO time remaining. Prompt and reset callbacks are added and removed through Register and
 * Unregister pairs that take the same callback type, and LifeCycleObserver instances follow
 * property changes.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface LifeCycle extends UnifiedBusinessObject {
	boolean IsTeamsUserAuthenticated();

	LifeCycleCapabilities getLifeCycleCapabilities();

	String getProductMode();

	SingleSignOnSessionState getSSOSessionState();

	long getSSOSessionTimeRemaining();

	LifeCycleState getState();

	void AuthorizeOAuthService(long Id, SSOAuthorizationCallback authCallback);
    void CancelSingleSignOn();
	void RefreshNewAccessToken();
	void RefreshSSOSession();
	/**
	 * Takes the same ProviderResetDataCallback type as RegisterResetCallback, plus a long
	 * priority; UnregisterResetCallback is the only method here that removes that type.
	 */
	void RegisterPriorityResetCallback(long priority, ProviderResetDataCallback callback);
	void RegisterRefreshTokenAboutToExpirePromptCallback(RefreshTokenAboutToExpirePromptCallback callback);
	void RegisterResetCallback(ProviderResetDataCallback callback);
	void RegisterResetToDayZeroCallback(ProviderResetToDayZeroCallback callback);
	void RegisterSSOSessionExpiryPromptCallback(SSOSessionExpiryPromptCallback callback);
	void RenewOAuthSession();
	void ResetData(LifeCycleCallback callback, ResetDataOption option);
	void RestablishSSOSession();
	void Start(LifeCycleCallback callback);
	void StartWithoutLogin(LifeCycleCallback callback);
    void Stop();
	void SuppressSSOSessionExpiryPrompt();
	void UnregisterRefreshTokenAboutToExpirePromptCallback(RefreshTokenAboutToExpirePromptCallback callback);
	void UnregisterResetCallback(ProviderResetDataCallback callback);
	void UnregisterResetToDayZeroCallback(ProviderResetToDayZeroCallback callback);
	void UnregisterSSOSessionExpiryPromptCallback(SSOSessionExpiryPromptCallback callback);
	void UnsuppressSSOSessionExpiryPrompt(boolean checkForSessionExpiry);
	void addObserver(LifeCycleObserver observer);
	void removeObserver(LifeCycleObserver observer);

	long GetRefreshTokenRemainingTime();
	long getLoginAuthenticator();

    boolean getAllowEmbeddedSafariOnIos();
	void setSSOBrowser(SSOBrowser browser);

	void setLocalAuthenticationResult(boolean result);
    /**
     * Pairs an UnsupportedAuthenticatorCallback with the credential types, as long codes, that
     * count as supported.
     */
    void limitSupport(UnsupportedAuthenticatorCallback callback,List<Long> SupportedCredentialTypes);
}
