/*
 * Carries the decision for one invalid certificate: accept with AcceptInvalidCertOption choices,
 * reject, or reject once, each returning a boolean. getCertFingerprint returns the certificate's
 * fingerprint.
 */
package com.cisco.jabber.jcf;

public interface InvalidCertificateCallbackResponse extends UnifiedBusinessObject{
    
    public void addObserver(InvalidCertificateCallbackResponseObserver observer);
    public void removeObserver(InvalidCertificateCallbackResponseObserver observer);
    
    public boolean AcceptInvalidCert(java.util.List<AcceptInvalidCertOption> acceptInvalidCertOption);
    public boolean RejectInvalidCert();
    public boolean RejectInvalidCertOnce();
    public java.lang.String getCertFingerprint();
}
