/*
 * Delivers the details of an invalid certificate as strings, flags and lists, plus an
 * InvalidCertificateCallbackResponse through which the receiver accepts or rejects it.
 */
package com.cisco.jabber.jcf;

public interface InvalidCertificateCallback extends UnifiedCallback{
    
    public void OnInvalidCert(java.lang.String subjectName, java.lang.String commonName, java.lang.String serialNumber, java.lang.String validity, java.util.List<InvalidCertReason> reason, java.lang.String fingerprint, java.util.List<java.lang.String> subjectAltNames, boolean isWildCardCert, boolean isLocalTrustedCert, InvalidCertificateCallbackResponse caller);
    
}
