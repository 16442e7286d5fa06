/*
 * Registers and unregisters InvalidCertificateCallback listeners that receive invalid-certificate
 * details, and offers ClearInvalidCertificateCache.
 */
package com.cisco.jabber.jcf;

public interface InvalidCertificateHandler extends UnifiedBusinessObject{
    
    public void addObserver(InvalidCertificateHandlerObserver observer);
    public void removeObserver(InvalidCertificateHandlerObserver observer);
    
    public void ClearInvalidCertificateCache();
    public void RegisterInvalidCertificateCallback(InvalidCertificateCallback callback);
    public void UnRegisterInvalidCertificateCallback(InvalidCertificateCallback callback);

}
