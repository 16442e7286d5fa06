/*
 * Java handle for an encryption result addressed by jcfPtr, where the getters and setters for the
 * Base64 data and the success flag each make one SystemServiceModuleJNI call, and observer
 * registration goes through an EncryptionResultJNI created per instance.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.EncryptionResult;
import com.cisco.jabber.jcf.EncryptionResultObserver;

public class EncryptionResultImpl extends UnifiedBusinessObjectImpl implements EncryptionResult {
  private EncryptionResultJNI myObserver = null;

  public EncryptionResultImpl(long jcfPtr) {
    super(jcfPtr);
    myObserver = new EncryptionResultJNI();
  } // EncryptionResultImpl()

  public void addObserver(EncryptionResultObserver observer) {
    this.myObserver.register(jcfPtr, observer);
  }

  public String getBase64EncryptedData() {
    return SystemServiceModuleJNI.EncryptionResult_getBase64EncryptedData(jcfPtr, this);
  }

  public boolean getResult() {
    return SystemServiceModuleJNI.EncryptionResult_getResult(jcfPtr, this);
  }

  public void removeObserver(EncryptionResultObserver observer) {
    this.myObserver.remove(jcfPtr, observer);
  }

  /**
   * The string is handed to the native object as given, with no Base64 check made on the Java
   * side.
   */
  public void setBase64EncryptedData(String base64EncryptedData) {
    SystemServiceModuleJNI.EncryptionResult_setBase64EncryptedData(jcfPtr, this, base64EncryptedData);
  }

  public void setResult(boolean result) {
    SystemServiceModuleJNI.EncryptionResult_setResult(jcfPtr, this, result);
  }

} // class EncryptionResultImpl
