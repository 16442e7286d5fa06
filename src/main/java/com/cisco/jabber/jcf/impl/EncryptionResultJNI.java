/*
 * Native entry points that add or remove an encryption-result observer keyed by jcfPtr.
 */
package com.cisco.jabber.jcf.impl;

public class EncryptionResultJNI {

  public final native void register(long jcfPtr, java.lang.Object observer);
  public final native void remove(long jcfPtr, java.lang.Object observer);
}
