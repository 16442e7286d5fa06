/*
 * Wraps a global edge-state callback and relays its two argument-free network events, all IP
 * interfaces down and an IP interface up, straight to it.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.GlobalEdgeStateCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class GlobalEdgeStateCallbackDelegate implements CallbackDelegate {
  private GlobalEdgeStateCallback callback = null;

  public GlobalEdgeStateCallbackDelegate(UnifiedCallback callback) {
    // A null callback is rejected, and a callback of another type fails the cast with
    // ClassCastException.
    if (callback == null) { throw new RuntimeException("GlobalEdgeStateCallbackDelegate() - null callback"); };
    this.callback = (GlobalEdgeStateCallback)callback;
  }

  public void OnAllIpInterfaceDown() {
    this.callback.OnAllIpInterfaceDown();
  }

  public void OnIpInterfaceUp() {
    this.callback.OnIpInterfaceUp();
  }

  public UnifiedCallback getCallBack() {
    return this.callback;
  }
}
