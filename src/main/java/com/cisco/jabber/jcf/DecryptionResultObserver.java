/*
 * Signals, without passing values, that DecryptionResult's data or result flag changed.
 */
package com.cisco.jabber.jcf;

public interface DecryptionResultObserver extends UnifiedBusinessObjectObserver{
    
    public void OnDecryptedDataChanged();
    public void OnResultChanged();
    
}
