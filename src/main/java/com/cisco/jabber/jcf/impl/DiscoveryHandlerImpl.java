/*
 * Java-side handle for a discovery handler identified by jcfPtr, where each operation is one
 * static SystemServiceModuleJNI call that receives the pointer and this object. Results that come
 * back as native handles are turned into Java objects through ObjectFoundry.forge, and returned
 * arrays are copied into lists. Observers are registered and removed through a per-instance
 * DiscoveryHandlerJNI keyed by the same pointer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationService;
import com.cisco.jabber.jcf.ConfigRefetchEventType;
import com.cisco.jabber.jcf.DiscoveryCallback;
import com.cisco.jabber.jcf.DiscoveryHandler;
import com.cisco.jabber.jcf.DiscoveryHandlerObserver;
import com.cisco.jabber.jcf.ObjectFoundry;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryHandlerImpl extends UnifiedBusinessObjectImpl implements DiscoveryHandler {
  /**
   * Created once in the constructor, and addObserver and removeObserver pass it jcfPtr, so
   * registration is tied to this handler's pointer.
   */
  private DiscoveryHandlerJNI myObserver = null;

  public DiscoveryHandlerImpl(long jcfPtr) {
    super(jcfPtr);
    myObserver = new DiscoveryHandlerJNI();
  } // DiscoveryHandlerImpl()

  public void Discover(DiscoveryCallback callback) {
    SystemServiceModuleJNI.DiscoveryHandler_Discover(jcfPtr, this, callback);
  }

  public void DiscoverForConfigRefetch(DiscoveryCallback callback, ConfigRefetchEventType refetchEventType) {
    // A null event type is sent as 0 instead of failing with a NullPointerException.
    SystemServiceModuleJNI.DiscoveryHandler_DiscoverForConfigRefetch(jcfPtr, this, callback, ((refetchEventType != null) ? refetchEventType.getCValue() : 0x0));
  }

  public void FastDiscover(DiscoveryCallback callback) {
    SystemServiceModuleJNI.DiscoveryHandler_FastDiscover(jcfPtr, this, callback);
  }

  public AuthenticationService GetAuthenticationServiceById(long id) {
    return (AuthenticationService) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.DiscoveryHandler_GetAuthenticationServiceById(jcfPtr, this, id));
  }

  public void addObserver(DiscoveryHandlerObserver observer) {
    this.myObserver.register(jcfPtr, observer);
  }

  public List<Long> getAlternativeAuthenticators() {
    List<Long> jValue = null;
    // A null array from the native side is returned as null, not as an empty list; otherwise each
    // value is boxed into a Long in the same order.
    long[] cValue = SystemServiceModuleJNI.DiscoveryHandler_getAlternativeAuthenticators(jcfPtr, this);
    if (cValue != null) {
      final int count = cValue.length;
      jValue = new ArrayList<Long>(count);
      for (int i = 0; i < count; i++) {
        jValue.add(i, cValue[i]);
      }
    }

    return jValue;
  }

  public List<AuthenticationService> getAuthenticationServices() {
    List<AuthenticationService> jValue = null;
    long[] cValue = SystemServiceModuleJNI.DiscoveryHandler_getAuthenticationServices(jcfPtr, this);
    if (cValue != null) {
      final int count = cValue.length;
      jValue = new ArrayList<AuthenticationService>(count);
      for (int i = 0; i < count; i++) {
        jValue.add(i, (AuthenticationService) ObjectFoundry.getInstance().forge(cValue[i]));
      }
    }

    return jValue;
  }

  public void removeObserver(DiscoveryHandlerObserver observer) {
    this.myObserver.remove(jcfPtr, observer);
  }

  public void resetDiscoveryData() {
    SystemServiceModuleJNI.DiscoveryHandler_resetDiscoveryData(jcfPtr, this);
  }

} // class DiscoveryHandlerImpl
