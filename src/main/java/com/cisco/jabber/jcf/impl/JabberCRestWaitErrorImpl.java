/*
 * Wraps a native REST wait error with category, code, message and request ID fields. Reads and
 * writes go through static JabberCServiceModuleJNI methods, passing the inherited pointer jcfPtr
 * and this object. The category is the only field that is converted, between the
 * JabberCRestErrorCategory enum and its native integer form.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JabberCRestErrorCategory;
import com.cisco.jabber.jcf.JabberCRestWaitError;
import com.cisco.jabber.jcf.JabberCRestWaitErrorObserver;

public class JabberCRestWaitErrorImpl extends UnifiedBusinessObjectImpl implements JabberCRestWaitError {

  public JabberCRestWaitErrorImpl(long jcfPtr) {
    super(jcfPtr);
  }

  /**
   * Per-instance helper used by both addObserver and removeObserver.
   */
  private JabberCRestWaitErrorJNI myObserver = new JabberCRestWaitErrorJNI ();

  @Override
  public void addObserver(JabberCRestWaitErrorObserver observer) {
    myObserver.register( jcfPtr, observer);
  }

  @Override
  public JabberCRestErrorCategory getCategory() {
    // The native integer is mapped back to the enum with JabberCRestErrorCategory.getValue, the
    // reverse of the getCValue conversion used in setCategory.
    return JabberCRestErrorCategory.getValue(JabberCServiceModuleJNI.JabberCRestWaitError_getCategory(jcfPtr, this));
  }

  @Override
  public int getCode() {
    return JabberCServiceModuleJNI.JabberCRestWaitError_getCode(jcfPtr, this);
  }

  @Override
  public String getMessage() {
    return JabberCServiceModuleJNI.JabberCRestWaitError_getMessage(jcfPtr, this);
  }

  @Override
  public int getRequestID() {
    return JabberCServiceModuleJNI.JabberCRestWaitError_getRequestID(jcfPtr, this);
  }

  @Override
  public void removeObserver(JabberCRestWaitErrorObserver observer) {
    myObserver.remove( jcfPtr, observer);
  }

  @Override
  public void setCategory(JabberCRestErrorCategory val) {
    // A null category is sent as 0, so setCategory(null) passes 0 to native code; any other value
    // sends its getCValue().
    JabberCServiceModuleJNI.JabberCRestWaitError_setCategory(jcfPtr, this, (val != null ? val.getCValue() : 0));
  }

  @Override
  public void setCode(int val) {
    JabberCServiceModuleJNI.JabberCRestWaitError_setCode(jcfPtr, this, val);
  }

  @Override
  public void setMessage(String val) {
    // The message string is passed to native code unchecked, including null.
    JabberCServiceModuleJNI.JabberCRestWaitError_setMessage(jcfPtr, this, val);
  }

  @Override
  public void setRequestID(int val) {
    JabberCServiceModuleJNI.JabberCRestWaitError_setRequestID(jcfPtr, this, val);
  }

}
