/*
 * Wraps a feature-set lifecycle callback and converts the native arrays of each start or stop
 * event into lists before forwarding. Feature identifiers are boxed into Long lists, while service
 * errors arrive as native handles that ObjectFoundry.forge turns into ServiceEvent objects. A null
 * array becomes a null list in every conversion here, and each conversion keeps the array order.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.FeatureSetLifecycleCallback;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

public class FeatureSetLifecycleCallbackDelegate implements CallbackDelegate {
  private FeatureSetLifecycleCallback callback = null;

  public FeatureSetLifecycleCallbackDelegate(UnifiedCallback callback) {
    if (callback == null) { throw new RuntimeException("FeatureSetLifecycleCallbackDelegate() - null callback"); };
    this.callback = (FeatureSetLifecycleCallback)callback;
  }

  /**
   * The feature list and the error list are built independently, so one may be null while the
   * other is not, and their lengths are not compared.
   */
  public void OnFeatureSetsStartFailed(long[] features, long[] serviceErrors) {
   ArrayList<Long> jFeatures = null;
    if (features != null) {
      final int count = features.length;
      jFeatures = new ArrayList<Long>(count);
      for (int i = 0; i < count; i++) {
        jFeatures.add(i, features[i]);
      }
    }

    ArrayList<ServiceEvent> jServiceErrors = null;
    if (serviceErrors != null) {
      final int count = serviceErrors.length;
      jServiceErrors = new ArrayList<ServiceEvent>(count);
      for (int i = 0; i < count; i++) {
        jServiceErrors.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(serviceErrors[i]));
      }
    }

    this.callback.OnFeatureSetsStartFailed(jFeatures, jServiceErrors);
  }

  public void OnFeatureSetsStarted(long[] features) {
    ArrayList<Long> options = null;
    if (features != null) {
      final int count = features.length;
      options = new ArrayList<Long>(count);
      for (int i = 0; i < count; i++) {
        // Started and stopped events carry only feature identifiers, with no error objects.
        options.add(i, features[i]);
      }
    }

    this.callback.OnFeatureSetsStarted(options);
  }

  public void OnFeatureSetsStopped(long[] features) {
    ArrayList<Long> options = null;
    if (features != null) {
      final int count = features.length;
      options = new ArrayList<Long>(count);
      for (int i = 0; i < count; i++) {
        options.add(i, features[i]);
      }
    }

    this.callback.OnFeatureSetsStopped(options);
  }

  public UnifiedCallback getCallBack() {
    return this.callback;
  }
}
