/*
 * Root interface that gives every object a GUID and observer registration.
 */
package com.cisco.jabber.jcf;

public interface UnifiedBusinessObject {


    String getGuid();

    void addObserver(UnifiedBusinessObjectObserver observer);

    void removeObserver(UnifiedBusinessObjectObserver observer);

    /**
     * Object's toString already satisfies this redeclaration, so implementers need not write one.
     */
    @Override
    String toString();
}
