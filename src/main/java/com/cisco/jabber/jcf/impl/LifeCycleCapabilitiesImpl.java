/*
 * Connects a native life-cycle capabilities object, reached through the inherited jcfPtr, to Java
 * observers and to the single-sign-on cancel query.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.LifeCycleCapabilities;
import com.cisco.jabber.jcf.LifeCycleCapabilitiesObserver;

/** wrapper class for its jni layer.
 */
public class LifeCycleCapabilitiesImpl extends UnifiedBusinessObjectImpl implements LifeCycleCapabilities {

    public LifeCycleCapabilitiesImpl(long ptr) {
            super(ptr);
    }
    /**
     * Built after super(ptr) returns, so each wrapper has its own LifeCycleCapabilitiesJNI.
     */
    private LifeCycleCapabilitiesJNI myObserver = new LifeCycleCapabilitiesJNI();

    public void addObserver (LifeCycleCapabilitiesObserver observer) {
        myObserver.register (jcfPtr, observer);
    }
    public boolean getCanCancelSingleSignOn() {
        return SystemServiceModuleJNI.LifeCycleCapabilities_getCanCancelSingleSignOn(this.jcfPtr, this);
    }

    public void removeObserver (LifeCycleCapabilitiesObserver observer) {
        myObserver.remove (this.jcfPtr, observer);
    }
}
