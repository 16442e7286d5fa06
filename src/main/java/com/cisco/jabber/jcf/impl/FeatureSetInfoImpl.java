/*
 * Java handle for a feature-set record addressed by jcfPtr, exposing its provisioned flag, state
 * and type through one SystemServiceModuleJNI call each, with observers managed through a
 * per-instance FeatureSetInfoJNI.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.FeatureSetInfo;
import com.cisco.jabber.jcf.FeatureSetInfoObserver;
import com.cisco.jabber.jcf.FeatureSetState;

public class FeatureSetInfoImpl extends UnifiedBusinessObjectImpl implements FeatureSetInfo {
  private FeatureSetInfoJNI myObserver = null;

  public FeatureSetInfoImpl(long jcfPtr) {
    super(jcfPtr);
    myObserver = new FeatureSetInfoJNI();
  } // FeatureSetInfoImpl()

  public void addObserver(FeatureSetInfoObserver observer) {
    this.myObserver.register(jcfPtr, observer);
  }

  public boolean getProvisioned() {
    return SystemServiceModuleJNI.FeatureSetInfo_getProvisioned(jcfPtr, this);
  }

  public FeatureSetState getState() {
    // The native state number is converted with FeatureSetState.getValue, while getType below
    // returns its value as a raw long.
    return FeatureSetState.getValue(SystemServiceModuleJNI.FeatureSetInfo_getState(jcfPtr, this));
  }

  public long getType() {
    return SystemServiceModuleJNI.FeatureSetInfo_getType(jcfPtr, this);
  }

  public void removeObserver(FeatureSetInfoObserver observer) {
    this.myObserver.remove(jcfPtr, observer);
  }

} // class FeatureSetInfoImpl
