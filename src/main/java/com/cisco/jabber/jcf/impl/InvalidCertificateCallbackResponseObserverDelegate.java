/*
 * Wraps an InvalidCertificateCallbackResponseObserver for the base delegate and relays
 * OnCertFingerprintChanged to it unchanged. getObserver returns that same observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.InvalidCertificateCallbackResponseObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class InvalidCertificateCallbackResponseObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

    private InvalidCertificateCallbackResponseObserver observer = null;
    public InvalidCertificateCallbackResponseObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super(observer);

        // The check follows super(observer), which must come first. An observer of the wrong type
        // fails the cast.
        if (observer == null)
            throw new RuntimeException("InvalidCertificateCallbackResponseDelegate() - null observer");

        this.observer = (InvalidCertificateCallbackResponseObserver) observer;
    }

    /**
     * The event carries no arguments, so the observer receives no fingerprint value with it.
     */
    public void OnCertFingerprintChanged() {
        observer.OnCertFingerprintChanged();
    }

    public UnifiedBusinessObjectObserver getObserver() {
        return observer;
    }
}
