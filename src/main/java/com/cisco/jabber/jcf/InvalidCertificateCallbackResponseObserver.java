/*
 * Its single callback fires when the certificate fingerprint changes.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for a pending answer to an invalid-certificate prompt.
 */
public interface InvalidCertificateCallbackResponseObserver extends UnifiedBusinessObjectObserver {

    void OnCertFingerprintChanged();
}
