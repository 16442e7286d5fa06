package com.cisco.jabber.jcf;

/**
 * Callbacks fire when a life-cycle attribute changes. None of them passes a value, so an observer
 * must read the new one back from the object.
 */
public interface LifeCycleObserver extends UnifiedBusinessObjectObserver {
    /**
     * The AllowEmbeddedSafariOnIos attribute has changed.
     */
    void OnAllowEmbeddedSafariOnIosChanged();

    /**
     * The LifeCycleCapabilities attribute has changed.
     */
    void OnLifeCycleCapabilitiesChanged();

    /**
     * The LoginAuthenticator attribute has changed.
     */
    void OnLoginAuthenticatorChanged();

    /**
     * The ProductMode attribute has changed.
     */
    void OnProductModeChanged();

    /**
     * The SSOSessionState attribute has changed.
     */
    void OnSSOSessionStateChanged();

    /**
     * The State attribute has changed.
     */
    void OnStateChanged();

}
