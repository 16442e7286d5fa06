/*
 * Adapts a generic business-object observer to the decryption-result observer type, so that each
 * change notification this delegate receives is passed on unchanged to the wrapped observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.DecryptionResultObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class DecryptionResultObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
  private DecryptionResultObserver observer = null;

  public DecryptionResultObserverDelegate(UnifiedBusinessObjectObserver observer) {
    super(observer);
    // The superclass constructor has already received the argument before this null check, and an
    // observer of another type fails the cast below with ClassCastException.
    if (observer == null) { throw new RuntimeException("DecryptionResultDelegate() - null observer"); };
    this.observer = (DecryptionResultObserver)observer;
  }

  public void OnDecryptedDataChanged() {
    this.observer.OnDecryptedDataChanged();
  }

  public void OnResultChanged() {
    this.observer.OnResultChanged();
  }

  public UnifiedBusinessObjectObserver getObserver() {
    return this.observer;
  }
}
