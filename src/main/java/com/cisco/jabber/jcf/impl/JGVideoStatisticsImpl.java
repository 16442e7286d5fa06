/*
 * Adds frame size and frame rate readings to the media statistics inherited from
 * JGMediaStatisticsImpl. It follows the same pattern: each getter passes jcfPtr and this object to
 * a static JabberCServiceModuleJNI method and returns the result as is.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGVideoStatistics;
import com.cisco.jabber.jcf.JGVideoStatisticsObserver;

public class JGVideoStatisticsImpl extends JGMediaStatisticsImpl implements JGVideoStatistics {

  public JGVideoStatisticsImpl(long jcfPtr) {
    super(jcfPtr);
  }

  /**
   * This class's own helper, separate from the private JGMediaStatisticsJNI instance in the
   * superclass; every video statistics object creates both.
   */
  private JGVideoStatisticsJNI myObserver = new JGVideoStatisticsJNI ();

  @Override
  public void addObserver(JGVideoStatisticsObserver observer) {
    // Which addObserver runs depends on the compile-time type of the argument. Remove an observer
    // through the overload that added it, so the call reaches the same helper.
    myObserver.register( jcfPtr, observer);
  }

  @Override
  public int getReceiveFrameHeight() {
    return JabberCServiceModuleJNI.JGVideoStatistics_getReceiveFrameHeight(jcfPtr, this);
  }

  @Override
  public int getReceiveFrameWidth() {
    return JabberCServiceModuleJNI.JGVideoStatistics_getReceiveFrameWidth(jcfPtr, this);
  }

  @Override
  public float getReceivedFramesPerSecond() {
    // Frame rates come back as float, while frame sizes are int.
    return JabberCServiceModuleJNI.JGVideoStatistics_getReceivedFramesPerSecond(jcfPtr, this);
  }

  @Override
  public int getTransmitFrameHeight() {
    return JabberCServiceModuleJNI.JGVideoStatistics_getTransmitFrameHeight(jcfPtr, this);
  }

  @Override
  public int getTransmitFrameWidth() {
    return JabberCServiceModuleJNI.JGVideoStatistics_getTransmitFrameWidth(jcfPtr, this);
  }

  @Override
  public float getTransmittedFramesPerSecond() {
    return JabberCServiceModuleJNI.JGVideoStatistics_getTransmittedFramesPerSecond(jcfPtr, this);
  }

  @Override
  public void removeObserver(JGVideoStatisticsObserver observer) {
    myObserver.remove( jcfPtr, observer);
  }

}
