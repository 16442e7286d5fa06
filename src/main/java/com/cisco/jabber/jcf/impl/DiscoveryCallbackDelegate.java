/*
 * Wraps a discovery callback and converts the raw arguments of each discovery event into Java
 * collections before forwarding it. Arrays of native handles become ServiceEvent objects through
 * the ObjectFoundry singleton, string arrays are copied into lists, and scalar arguments pass
 * straight through. A null array becomes a null list rather than an empty one, so the callback has
 * to handle null.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.DiscoveryCallback;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

public class DiscoveryCallbackDelegate implements CallbackDelegate {
  private DiscoveryCallback callback = null;

  public DiscoveryCallbackDelegate(UnifiedCallback callback) {
    // The callback is fixed at construction, and an argument that is not a DiscoveryCallback fails
    // the cast with ClassCastException.
    if (callback == null) { throw new RuntimeException("DiscoveryCallbackDelegate() - null callback"); };
    this.callback = (DiscoveryCallback)callback;
  }

  public void OnAuthenticationFailed(long[] azIds, long result) {
    ArrayList<ServiceEvent> options = null;
    if (azIds != null) {
      final int count = azIds.length;
      options = new ArrayList<ServiceEvent>(count);
      for (int i = 0; i < count; i++) {
        // Each long is a handle that forge turns into an object, and list order matches array
        // order, so handles {a, b} yield [forge(a), forge(b)].
        options.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(azIds[i]));
      }
    }

    this.callback.OnAuthenticationFailed(options, result);
  }

  public void OnCredentialsRequired(long azId) {
    this.callback.OnCredentialsRequired(azId);
  }

  public void OnDiscoveryFailed(long[] services) {
    ArrayList<ServiceEvent> options = null;
    if (services != null) {
      final int count = services.length;
      options = new ArrayList<ServiceEvent>(count);
      for (int i = 0; i < count; i++) {
        options.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(services[i]));
      }
    }

    this.callback.OnDiscoveryFailed(options);
  }

  public void OnDiscoveryFinished(long status) {
    this.callback.OnDiscoveryFinished(status);
  }

  public void OnEmailAddressRequired() {
    this.callback.OnEmailAddressRequired();
  }

  public void OnMeetingSiteSelectionRequired(String[] sites) {
    ArrayList<String> options = null;
    if (sites != null) {
      final int count = sites.length;
      options = new ArrayList<String>(count);
      for (int i = 0; i < count; i++) {
        options.add(i, sites[i]);
      }
    }

    this.callback.OnMeetingSiteSelectionRequired(options);
  }

  public UnifiedCallback getCallBack() {
    return this.callback;
  }
}
