package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class UnifiedBusinessObjectObserverDelegate {

    /**
     * Holds the observer that native callbacks are forwarded to; null is rejected at once.
     */
    public UnifiedBusinessObjectObserverDelegate(UnifiedBusinessObjectObserver observer) {
        if (observer == null) {
            throw new RuntimeException("UnifiedBusinessObjectDelegate() - null observer");
        }
        this.observer = observer;
    }

    public void OnGuidChanged() {
        observer.OnGuidChanged();
    }
    
    /**
     * Return the observer as base type UnifiedBusinessObjectObserver.
     * Note this method is provided to support polymorphism.
     * 
     * @return The base class UnifiedBusinessObjectObserver
     */
    public UnifiedBusinessObjectObserver getObserver() {
        return observer;
    }
    
    /**
     * Used/set by derived class native code.
     * All observers have a native layer coordinating observers within the core, and 
     * delegates at the interface layer.  This field is NULL until the native layer 
     * sets it.
     */
    public void setDelegatePointer( long ccpDelegatePtr ) {
        if(ccpDelegatePtr == 0) {
            throw new IllegalArgumentException("Pointer cannot be set equal to null");
        }
        this.ccpDelegatePtr = ccpDelegatePtr;
    }

    private UnifiedBusinessObjectObserver observer = null;
    private long ccpDelegatePtr = 0;   // observer 1:1 delegate
}
