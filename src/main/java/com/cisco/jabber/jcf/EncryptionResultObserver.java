/*
 * Signals, without values, that EncryptionResult's Base64 data or result flag changed.
 */
package com.cisco.jabber.jcf;

public interface EncryptionResultObserver extends UnifiedBusinessObjectObserver{
    
    public void OnBase64EncryptedDataChanged();
    public void OnResultChanged();
    
}
