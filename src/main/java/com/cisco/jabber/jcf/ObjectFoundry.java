/*
 * Eager singleton whose class initialization loads the JCF native library behind the native forge
 * method.
 */
package com.cisco.jabber.jcf;

public final class ObjectFoundry {

  private static ObjectFoundry instance = new ObjectFoundry();

  public static ObjectFoundry getInstance() {
    return instance;
  }

  private ObjectFoundry() {}

  public native UnifiedBusinessObject forge(long objectId);

  static {
    System.loadLibrary("JCF");
  }
}
