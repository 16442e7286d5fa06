/*
 * Forwards the three change notifications of a feature-set record, for the provisioned flag, the
 * state and the type, to the wrapped FeatureSetInfoObserver; none of them carries the new value.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.FeatureSetInfoObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class FeatureSetInfoObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
  private FeatureSetInfoObserver observer = null;

  public FeatureSetInfoObserverDelegate(UnifiedBusinessObjectObserver observer) {
    super(observer);
    if (observer == null) { throw new RuntimeException("FeatureSetInfoDelegate() - null observer"); };
    // An argument that is not a FeatureSetInfoObserver fails this cast with ClassCastException.
    this.observer = (FeatureSetInfoObserver)observer;
  }

  public void OnProvisionedChanged() {
    this.observer.OnProvisionedChanged();
  }

  public void OnStateChanged() {
    this.observer.OnStateChanged();
  }

  public void OnTypeChanged() {
    this.observer.OnTypeChanged();
  }

  public UnifiedBusinessObjectObserver getObserver() {
    return this.observer;
  }
}
