/*
 * Exposes a native REST call record to Java as paired getters and setters. Each getter reads one
 * field through a static JabberCServiceModuleJNI method, and each setter writes through its
 * counterpart; both always pass the inherited pointer jcfPtr and this object. Nothing is cached or
 * validated on the Java side, so a get after a set returns whatever the native object now holds.
 * Observers go, with the pointer, to a per-instance JabberCRestCallJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JabberCRestCall;
import com.cisco.jabber.jcf.JabberCRestCallObserver;

public class JabberCRestCallImpl extends UnifiedBusinessObjectImpl implements JabberCRestCall {

  public JabberCRestCallImpl(long jcfPtr) {
    super(jcfPtr);
  }

  /**
   * Per-instance helper shared by addObserver and removeObserver.
   */
  private JabberCRestCallJNI myObserver = new JabberCRestCallJNI ();

  @Override
  public void addObserver(JabberCRestCallObserver observer) {
    myObserver.register( jcfPtr, observer);
  }

  @Override
  public String getCallID() {
    return JabberCServiceModuleJNI.JabberCRestCall_getCallID(jcfPtr, this);
  }

  @Override
  public String getCreds() {
    return JabberCServiceModuleJNI.JabberCRestCall_getCreds(jcfPtr, this);
  }

  @Override
  public String getIv() {
    return JabberCServiceModuleJNI.JabberCRestCall_getIv(jcfPtr, this);
  }

  @Override
  public String getLongpollUri() {
    return JabberCServiceModuleJNI.JabberCRestCall_getLongpollUri(jcfPtr, this);
  }

  @Override
  public int getRequestID() {
    // The request ID is the only numeric field; the other identifiers here are strings.
    return JabberCServiceModuleJNI.JabberCRestCall_getRequestID(jcfPtr, this);
  }

  @Override
  public String getResourceUri() {
    return JabberCServiceModuleJNI.JabberCRestCall_getResourceUri(jcfPtr, this);
  }

  @Override
  public String getType() {
    return JabberCServiceModuleJNI.JabberCRestCall_getType(jcfPtr, this);
  }

  @Override
  public boolean getUseSRTP() {
    // Returned as a Java boolean straight from the native accessor.
    return JabberCServiceModuleJNI.JabberCRestCall_getUseSRTP(jcfPtr, this);
  }

  @Override
  public void removeObserver(JabberCRestCallObserver observer) {
    myObserver.remove( jcfPtr, observer);
  }

  @Override
  public void setCallID(String val) {
    // This and the other string setters pass the argument straight to native code. No null or
    // empty check is made here, so handling those values is left to the native side.
    JabberCServiceModuleJNI.JabberCRestCall_setCallID(jcfPtr, this, val);
  }

  @Override
  public void setCreds(String val) {
    JabberCServiceModuleJNI.JabberCRestCall_setCreds(jcfPtr, this, val);
  }

  @Override
  public void setIv(String val) {
    JabberCServiceModuleJNI.JabberCRestCall_setIv(jcfPtr, this, val);
  }

  @Override
  public void setLongpollUri(String val) {
    JabberCServiceModuleJNI.JabberCRestCall_setLongpollUri(jcfPtr, this, val);
  }

  @Override
  public void setRequestID(int val) {
    // Any int is accepted; no range check is made in Java.
    JabberCServiceModuleJNI.JabberCRestCall_setRequestID(jcfPtr, this, val);
  }

  @Override
  public void setResourceUri(String val) {
    JabberCServiceModuleJNI.JabberCRestCall_setResourceUri(jcfPtr, this, val);
  }

  @Override
  public void setType(String val) {
    JabberCServiceModuleJNI.JabberCRestCall_setType(jcfPtr, this, val);
  }

  @Override
  public void setUseSRTP(boolean val) {
    JabberCServiceModuleJNI.JabberCRestCall_setUseSRTP(jcfPtr, this, val);
  }

}
