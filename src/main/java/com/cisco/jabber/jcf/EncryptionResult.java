/*
 * Holds the outcome of an encryption as a success flag and the encrypted data as a Base64 string,
 * both settable, and notifies observers of changes.
 */
package com.cisco.jabber.jcf;

public interface EncryptionResult extends UnifiedBusinessObject{
    
    public void addObserver(EncryptionResultObserver observer);
    public void removeObserver(EncryptionResultObserver observer);
    
    public java.lang.String getBase64EncryptedData();
    public boolean getResult();
    
    public void setBase64EncryptedData(java.lang.String base64EncryptedData);
    public void setResult(boolean result);
}
