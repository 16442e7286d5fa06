/*
 * Exposes a stored credential set: flags, an authenticator id, an expiry time, a
 * CredentialsAuthorizationMode, a username and several secrets. CredentialsObserver listeners
 * registered through addObserver hear about changes. Only the authenticate-error and non-local
 * flags have setters here.
 */
package com.cisco.jabber.jcf;

public interface Credentials extends UnifiedBusinessObject{
    
    public void addObserver(CredentialsObserver observer);
    public void removeObserver(CredentialsObserver observer);
    
    public boolean getAuthenticateError();
    public long getAuthenticatorId();
    public CredentialsAuthorizationMode getAuthorizationMode();
    public long getExpiryTime();
    public boolean getIsEditable();
    public boolean getIsEmpty();
    public boolean getIsPrimary();
    public boolean getIsSSOEnabled();
    public boolean getIsTokenReuse();
    public boolean getNonLocal();
    /**
     * Secrets come back as char[] rather than String, so a caller can overwrite the array after
     * use.
     */
    public char[] getSecureAuthorizationValue();
    public char[] getSecureOAuthToken();
    /**
     * Takes a wait argument that getSecureOAuthToken lacks, and CredentialsObserver has no
     * notification of its own for this variant.
     */
    public char[] getSecureOAuthTokenWaitMode(long wait);
    public char[] getSecurePassword();
    public char[] getSecureSIPToken();
    public char[] getSecureSecondaryAuthorizationValue();
    public char[] getSecureWebexToken();
    public boolean getSynced();
    public long getUseCredentialsFrom();
    public boolean getUserNameVerified();
    public java.lang.String getUsername();
    public boolean getVerified();
    
    public void setAuthenticateError(boolean authenticateError);
    public void setNonLocal(boolean nonLocal);
}
