/*
 * Wraps a native REST wait event that carries an event string, an Sdp string and a nested error
 * object. The string fields pass straight through JabberCServiceModuleJNI. The error crosses as a
 * native handle: it is forged into a Java object on read and unwrapped to its native pointer on
 * write.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JabberCRestWaitError;
import com.cisco.jabber.jcf.JabberCRestWaitEvent;
import com.cisco.jabber.jcf.JabberCRestWaitEventObserver;
import com.cisco.jabber.jcf.ObjectFoundry;

public class JabberCRestWaitEventImpl extends UnifiedBusinessObjectImpl implements JabberCRestWaitEvent {

  public JabberCRestWaitEventImpl(long jcfPtr) {
    super(jcfPtr);
  }

  /**
   * Per-instance helper used by both addObserver and removeObserver.
   */
  private JabberCRestWaitEventJNI myObserver = new JabberCRestWaitEventJNI ();

  @Override
  public void addObserver(JabberCRestWaitEventObserver observer) {
    myObserver.register( jcfPtr, observer);
  }

  @Override
  public JabberCRestWaitError getError() {
    // The native call returns a handle that ObjectFoundry turns into a Java wrapper. The cast
    // throws ClassCastException if that wrapper is not a JabberCRestWaitError.
    return (JabberCRestWaitError) ObjectFoundry.getInstance().forge( JabberCServiceModuleJNI.JabberCRestWaitEvent_getError(jcfPtr, this));
  }

  @Override
  public String getEvent() {
    return JabberCServiceModuleJNI.JabberCRestWaitEvent_getEvent(jcfPtr, this);
  }

  @Override
  public String getSdp() {
    return JabberCServiceModuleJNI.JabberCRestWaitEvent_getSdp(jcfPtr, this);
  }

  @Override
  public void removeObserver(JabberCRestWaitEventObserver observer) {
    myObserver.remove( jcfPtr, observer);
  }

  @Override
  public void setError(JabberCRestWaitError val) {
    // A null error is sent as 0L. Any other val must extend UnifiedBusinessObjectImpl, or the cast
    // throws ClassCastException; its getCPtr() value is what native code receives.
    JabberCServiceModuleJNI.JabberCRestWaitEvent_setError(jcfPtr, this, val == null ? 0L : ((UnifiedBusinessObjectImpl) val).getCPtr());
  }

  @Override
  public void setEvent(String val) {
    JabberCServiceModuleJNI.JabberCRestWaitEvent_setEvent(jcfPtr, this, val);
  }

  @Override
  public void setSdp(String val) {
    JabberCServiceModuleJNI.JabberCRestWaitEvent_setSdp(jcfPtr, this, val);
  }

}
