/*
 * Keeps an InvalidCertificateHandlerObserver for the base delegate and returns it from
 * getObserver. It relays no events.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.InvalidCertificateHandlerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class InvalidCertificateHandlerObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

    private InvalidCertificateHandlerObserver observer = null;
    public InvalidCertificateHandlerObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super(observer);

        // The null check must follow super(observer). An observer of another type fails the cast
        // below.
        if (observer == null)
            throw new RuntimeException(
                    "InvalidCertificateHandlerDelegate() - null observer");

        this.observer = (InvalidCertificateHandlerObserver) observer;
    }

    public UnifiedBusinessObjectObserver getObserver() {
        return observer;
    }
}
