/*
 * Holds a GlobalEdgeStateObserver for the UnifiedBusinessObjectObserverDelegate base and returns
 * it from getObserver. It relays no events of its own.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.GlobalEdgeStateObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class GlobalEdgeStateObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

    private GlobalEdgeStateObserver observer = null;

    public GlobalEdgeStateObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super(observer);

        // The null check can only follow super(observer), which must come first. An observer of
        // another type fails the cast below.
        if (observer == null)
            throw new RuntimeException("GlobalEdgeStateDelegate() - null observer");

        this.observer = (GlobalEdgeStateObserver) observer;
    }

    public UnifiedBusinessObjectObserver getObserver() {
        return observer;
    }
}
