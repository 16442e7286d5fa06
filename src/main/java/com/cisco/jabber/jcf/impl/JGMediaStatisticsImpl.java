/*
 * Exposes one native media-statistics object to Java. Each getter calls a static
 * JabberCServiceModuleJNI method with the inherited native pointer jcfPtr and this object, and
 * returns the native result unchanged. The two codec getters are the exception: they hand the
 * returned handle to ObjectFoundry to get a Java wrapper. Observers are not stored in this class;
 * addObserver and removeObserver pass them, with jcfPtr, to a per-instance JGMediaStatisticsJNI
 * helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGCodecStatistics;
import com.cisco.jabber.jcf.JGMediaStatistics;
import com.cisco.jabber.jcf.JGMediaStatisticsObserver;
import com.cisco.jabber.jcf.ObjectFoundry;

public class JGMediaStatisticsImpl extends UnifiedBusinessObjectImpl implements JGMediaStatistics {

  /**
   * Only hands the native pointer to the superclass, and the methods below read it back as jcfPtr;
   * this class makes no check on its value.
   */
  public JGMediaStatisticsImpl(long jcfPtr) {
    super(jcfPtr);
  }

  /**
   * Each wrapper gets its own helper. Field initializers run after super(jcfPtr) returns, so the
   * helper does not yet exist while the superclass constructor is running.
   */
  private JGMediaStatisticsJNI myObserver = new JGMediaStatisticsJNI ();

  @Override
  public void addObserver(JGMediaStatisticsObserver observer) {
    // The helper receives the native pointer together with the observer; removeObserver later
    // passes the same pointer to this same helper.
    myObserver.register( jcfPtr, observer);
  }

  @Override
  public int getReceiveBitrate() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getReceiveBitrate(jcfPtr, this);
  }

  @Override
  public JGCodecStatistics getReceiveCodec() {
    // The native call yields a handle that ObjectFoundry turns into a Java object. The cast throws
    // ClassCastException if the forged object is not a JGCodecStatistics.
    return (JGCodecStatistics) ObjectFoundry.getInstance().forge( JabberCServiceModuleJNI.JGMediaStatistics_getReceiveCodec(jcfPtr, this));
  }

  @Override
  public float getReceiveCumPercentLost() {
    // Returned as a float, unlike the int counters, so the native value reaches Java without being
    // truncated to a whole number.
    return JabberCServiceModuleJNI.JGMediaStatistics_getReceiveCumPercentLost(jcfPtr, this);
  }

  @Override
  public int getReceiveJitter() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getReceiveJitter(jcfPtr, this);
  }

  @Override
  public int getReceivePacketsLost() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getReceivePacketsLost(jcfPtr, this);
  }

  @Override
  public float getReceivePercentLost() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getReceivePercentLost(jcfPtr, this);
  }

  @Override
  public int getReceivedPackets() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getReceivedPackets(jcfPtr, this);
  }

  @Override
  public int getSentPackets() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getSentPackets(jcfPtr, this);
  }

  @Override
  public int getTransmitBitrate() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitBitrate(jcfPtr, this);
  }

  @Override
  public JGCodecStatistics getTransmitCodec() {
    // Same forge-and-cast path as getReceiveCodec, reading the transmit-side handle instead.
    return (JGCodecStatistics) ObjectFoundry.getInstance().forge( JabberCServiceModuleJNI.JGMediaStatistics_getTransmitCodec(jcfPtr, this));
  }

  @Override
  public float getTransmitCumPercentLost() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitCumPercentLost(jcfPtr, this);
  }

  @Override
  public int getTransmitJitter() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitJitter(jcfPtr, this);
  }

  @Override
  public int getTransmitPacketsLost() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitPacketsLost(jcfPtr, this);
  }

  @Override
  public int getTransmitPacketsReceived() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitPacketsReceived(jcfPtr, this);
  }

  @Override
  public float getTransmitPercentLost() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitPercentLost(jcfPtr, this);
  }

  @Override
  public int getTransmitRoundTrip() {
    return JabberCServiceModuleJNI.JGMediaStatistics_getTransmitRoundTrip(jcfPtr, this);
  }

  @Override
  public void removeObserver(JGMediaStatisticsObserver observer) {
    // Goes to the same helper instance that addObserver used, with the same jcfPtr.
    myObserver.remove( jcfPtr, observer);
  }

}
