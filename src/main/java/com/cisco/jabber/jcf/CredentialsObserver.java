/*
 * Lists one no-argument callback per Credentials property except getSecureOAuthTokenWaitMode. A
 * listener therefore learns only that a value changed and must call the matching Credentials
 * getter to read it.
 */
package com.cisco.jabber.jcf;

public interface CredentialsObserver extends UnifiedBusinessObjectObserver{
    
    public void OnAuthenticateErrorChanged();
    public void OnAuthenticatorIdChanged();
    public void OnAuthorizationModeChanged();
    public void OnExpiryTimeChanged();
    public void OnIsEditableChanged();
    public void OnIsEmptyChanged();
    public void OnIsPrimaryChanged();
    public void OnIsSSOEnabledChanged();
    public void OnIsTokenReuseChanged();
    public void OnNonLocalChanged();
    /**
     * Secret-change callbacks carry no value, so the secret itself is read only through the char[]
     * getters.
     */
    public void OnSecureAuthorizationValueChanged();
    public void OnSecureOAuthTokenChanged();
    public void OnSecurePasswordChanged();
    public void OnSecureSIPTokenChanged();
    public void OnSecureSecondaryAuthorizationValueChanged();
    public void OnSecureWebexTokenChanged();
    public void OnSyncedChanged();
    public void OnUseCredentialsFromChanged();
    public void OnUserNameVerifiedChanged();
    public void OnUsernameChanged();
    public void OnVerifiedChanged();
    
}
