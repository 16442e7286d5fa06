/*
 * Holds a FeatureSetsObserver for the native side to reach; unlike the other observer delegates
 * here it forwards no events, and exposes the observer only through getObserver.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.FeatureSetsObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class FeatureSetsObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
  private FeatureSetsObserver observer = null;

  public FeatureSetsObserverDelegate(UnifiedBusinessObjectObserver observer) {
    super(observer);
    if (observer == null) { throw new RuntimeException("FeatureSetsDelegate() - null observer"); };
    this.observer = (FeatureSetsObserver)observer;
  }

  public UnifiedBusinessObjectObserver getObserver() {
    return this.observer;
  }
}
