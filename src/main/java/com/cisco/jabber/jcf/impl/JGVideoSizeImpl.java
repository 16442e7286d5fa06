/*
 * Reads the width and height of one native video-size object through JabberCServiceModuleJNI,
 * passing the inherited pointer jcfPtr and this object. Observers are attached through a
 * per-instance JGVideoSizeJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGVideoSize;
import com.cisco.jabber.jcf.JGVideoSizeObserver;

public class JGVideoSizeImpl extends UnifiedBusinessObjectImpl implements JGVideoSize {

  public JGVideoSizeImpl(long jcfPtr) {
    super(jcfPtr);
  }

  /**
   * The single per-instance helper that addObserver and removeObserver both use, so registration
   * and removal reach the same object.
   */
  private JGVideoSizeJNI myObserver = new JGVideoSizeJNI ();

  @Override
  public void addObserver(JGVideoSizeObserver observer) {
    myObserver.register( jcfPtr, observer);
  }

  @Override
  public long getHeight() {
    return JabberCServiceModuleJNI.JGVideoSize_getHeight(jcfPtr, this);
  }

  @Override
  public long getWidth() {
    return JabberCServiceModuleJNI.JGVideoSize_getWidth(jcfPtr, this);
  }

  @Override
  public void removeObserver(JGVideoSizeObserver observer) {
    myObserver.remove( jcfPtr, observer);
  }

}
