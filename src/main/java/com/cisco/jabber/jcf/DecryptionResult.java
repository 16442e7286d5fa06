/*
 * Holds the outcome of a decryption as a success flag and the decrypted characters, both settable,
 * and notifies DecryptionResultObserver listeners of changes.
 */
package com.cisco.jabber.jcf;

public interface DecryptionResult extends UnifiedBusinessObject{
    
    public void addObserver(DecryptionResultObserver observer);
    public void removeObserver(DecryptionResultObserver observer);
    
    public char[] getDecryptedData();
    public boolean getResult();
    
    public void setDecryptedData(char [] decryptedData);
    public void setResult(boolean result);
}
