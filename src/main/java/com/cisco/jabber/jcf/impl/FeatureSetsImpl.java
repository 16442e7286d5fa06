/*
 * Java handle for a feature-set manager addressed by jcfPtr that starts and stops groups of
 * features and looks up per-feature info. Start, StartIfProvisioned and Stop unbox a Java list of
 * feature identifiers into a long array and pass a FeatureSetLifecycleCallback along, while the
 * synchronous variants take a single long and return forged ServiceEvent objects directly.
 * Observers are registered through a per-instance FeatureSetsJNI keyed by the same pointer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.FeatureSetInfo;
import com.cisco.jabber.jcf.FeatureSetLifecycleCallback;
import com.cisco.jabber.jcf.FeatureSets;
import com.cisco.jabber.jcf.FeatureSetsObserver;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;

import java.util.ArrayList;
import java.util.List;

public class FeatureSetsImpl extends UnifiedBusinessObjectImpl implements FeatureSets {
  private FeatureSetsJNI myObserver = null;

  public FeatureSetsImpl(long jcfPtr) {
    super(jcfPtr);
    myObserver = new FeatureSetsJNI();
  } // FeatureSetsImpl()

  /**
   * Makes one native call; this Java object keeps its jcfPtr unchanged afterwards.
   */
  public void Destroy() {
    SystemServiceModuleJNI.FeatureSets_Destroy(jcfPtr, this);
  }

  public FeatureSetInfo GetFeatureSetInfo(long feature) {
    return (FeatureSetInfo) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.FeatureSets_GetFeatureSetInfo(jcfPtr, this, feature));
  }

  public void Start(FeatureSetLifecycleCallback callback, List<Long> activatedFeatures) {
    long[] cValue = null;
    // A null list is passed on as a null array; otherwise each Long is unboxed in order, so a null
    // element throws NullPointerException, for example [1, null] fails at index 1.
    if (activatedFeatures != null) {
      final int size = activatedFeatures.size();
      cValue = new long[size];
      for(int i = 0; i < size; i++) {
         cValue[i] = activatedFeatures.get(i);
      }
    }
    SystemServiceModuleJNI.FeatureSets_Start(jcfPtr, this, callback, cValue);
  }

  public void StartIfProvisioned(FeatureSetLifecycleCallback callback, List<Long> activatedFeatures) {
    long[] cValue = null;
    if (activatedFeatures != null) {
      final int size = activatedFeatures.size();
      cValue = new long[size];
      for(int i = 0; i < size; i++) {
         cValue[i] = activatedFeatures.get(i);
      }
    }
    SystemServiceModuleJNI.FeatureSets_StartIfProvisioned(jcfPtr, this, callback, cValue);
  }

  /**
   * Takes a single long rather than the list that Start takes, and returns forged ServiceEvent
   * objects, or null when the native array is null.
   */
  public List<ServiceEvent> StartSynchronously(long activatedFeatures) {
    List<ServiceEvent> jValue = null;
    long[] cValue = SystemServiceModuleJNI.FeatureSets_StartSynchronously(jcfPtr, this, activatedFeatures);
    if (cValue != null) {
      final int count = cValue.length;
      jValue = new ArrayList<ServiceEvent>(count);
      for (int i = 0; i < count; i++) {
        jValue.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(cValue[i]));
      }
    }

    return jValue;
  }

  /**
   * Uses the same list conversion as Start, so the null list and null element cases behave the
   * same way.
   */
  public void Stop(FeatureSetLifecycleCallback callback, List<Long> activatedFeatures) {
    long[] cValue = null;
    if (activatedFeatures != null) {
      final int size = activatedFeatures.size();
      cValue = new long[size];
      for(int i = 0; i < size; i++) {
         cValue[i] = activatedFeatures.get(i);
      }
    }
    SystemServiceModuleJNI.FeatureSets_Stop(jcfPtr, this, callback, cValue);
  }

  public List<ServiceEvent> StopSynchronously(long activatedFeatures) {
    List<ServiceEvent> jValue = null;
    long[] cValue = SystemServiceModuleJNI.FeatureSets_StopSynchronously(jcfPtr, this, activatedFeatures);
    if (cValue != null) {
      final int count = cValue.length;
      jValue = new ArrayList<ServiceEvent>(count);
      for (int i = 0; i < count; i++) {
        jValue.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(cValue[i]));
      }
    }

    return jValue;
  }

  public void addObserver(FeatureSetsObserver observer) {
    this.myObserver.register(jcfPtr, observer);
  }

  public void removeObserver(FeatureSetsObserver observer) {
    this.myObserver.remove(jcfPtr, observer);
  }

} // class FeatureSetsImpl
