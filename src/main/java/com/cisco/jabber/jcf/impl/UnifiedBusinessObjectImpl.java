/*
 * Wraps a native object handle, jcfPtr, and forwards its operations to static
 * ServicesFrameworkModuleJNI functions or to a UnifiedBusinessObjectJNI helper, passing that
 * handle each time.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedBusinessObject;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class UnifiedBusinessObjectImpl implements UnifiedBusinessObject {

    private UnifiedBusinessObjectJNI myObserver=null;
    protected long jcfPtr = 0;

    public void addObserver(UnifiedBusinessObjectObserver observer) {
        myObserver.register(jcfPtr, observer);
    }

    protected void finalize() throws Throwable {
        try {
            // Releases the native object when the wrapper is collected, then zeroes jcfPtr;
            // super.finalize runs in the finally block even if the destructor call throws.
            ServicesFrameworkModuleJNI.UnifiedBusinessObject_destructor(jcfPtr, this, jcfPtr);
            jcfPtr = 0;
        } finally {
            super.finalize();
        }
    }

    public long getCPtr() {
        return jcfPtr;
    }

    public java.lang.String getGuid() {
        return ServicesFrameworkModuleJNI.UnifiedBusinessObject_getGuid(jcfPtr, this);
    }

    public void removeObserver(UnifiedBusinessObjectObserver observer) {
        myObserver.remove(jcfPtr, observer);
    }

    public java.lang.String toString() {
        return ServicesFrameworkModuleJNI.UnifiedBusinessObject_toString(jcfPtr, this);
    }

    public UnifiedBusinessObjectImpl(long cPtr) {
        jcfPtr = cPtr;
        // The helper must exist before addObserver or removeObserver is called, and the
        // constructor creates it.
        myObserver = new UnifiedBusinessObjectJNI();
    }
}
