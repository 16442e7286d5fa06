/*
 * Wraps an edge-configuration callback and forwards its single event, turning the numeric status
 * from the native side into an EdgeConfigRetrieveResult value through getValue.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.EdgeConfigRetrieveResult;
import com.cisco.jabber.jcf.EdgeConfigurationRetrievedCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class EdgeConfigurationRetrievedCallbackDelegate implements CallbackDelegate {
  private EdgeConfigurationRetrievedCallback callback = null;

  public EdgeConfigurationRetrievedCallbackDelegate(UnifiedCallback callback) {
    if (callback == null) { throw new RuntimeException("EdgeConfigurationRetrievedCallbackDelegate() - null callback"); };
    this.callback = (EdgeConfigurationRetrievedCallback)callback;
  }

  public void OnEdgeConfigurationRetrieved(long status) {
    // The status is mapped before the call, so the callback receives only the enum value and not
    // the raw number.
    this.callback.OnEdgeConfigurationRetrieved(EdgeConfigRetrieveResult.getValue(status));
  }

  public UnifiedCallback getCallBack() {
    return this.callback;
  }
}
