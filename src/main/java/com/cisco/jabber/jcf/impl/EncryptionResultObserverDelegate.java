/*
 * Relays the encryption-result change notifications, for the Base64 data and for the result flag,
 * to the wrapped EncryptionResultObserver without any arguments, so a new value has to be read
 * from the result object itself.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.EncryptionResultObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class EncryptionResultObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
  private EncryptionResultObserver observer = null;

  public EncryptionResultObserverDelegate(UnifiedBusinessObjectObserver observer) {
    super(observer);
    if (observer == null) { throw new RuntimeException("EncryptionResultDelegate() - null observer"); };
    this.observer = (EncryptionResultObserver)observer;
  }

  public void OnBase64EncryptedDataChanged() {
    this.observer.OnBase64EncryptedDataChanged();
  }

  public void OnResultChanged() {
    this.observer.OnResultChanged();
  }

  public UnifiedBusinessObjectObserver getObserver() {
    return this.observer;
  }
}
