/*
 * Holds static native entry points for base business objects and services, and loads the native
 * library when the class is first initialized. No native here can run until one of the loads
 * succeeds. Each native takes the raw pointer together with the Java object it belongs to.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedBusinessObject;
import com.cisco.jabber.jcf.UnifiedService;

public class ServicesFrameworkModuleJNI {
	
// Loads the native JNI library, falling back to ServicesFramework-java if JCF is not available.
static {
	// If the second load also throws UnsatisfiedLinkError, the error escapes the static
	// initializer and the class cannot be initialized, which leaves every native here unusable.
	try {
		System.loadLibrary("JCF");
	} catch (UnsatisfiedLinkError ex) {
		System.loadLibrary("ServicesFramework-java");
	}
}
	
public final static native void UnifiedBusinessObject_destructor(long cPointer, UnifiedBusinessObject obj, long callback);
public final static native String UnifiedBusinessObject_getGuid(long cPointer, UnifiedBusinessObject obj);
public final static native void UnifiedBusinessObject_setGuid(long cPointer, UnifiedBusinessObject obj, String guid);
public final static native String UnifiedBusinessObject_toString(long cPointer, UnifiedBusinessObject obj);
public final static native void UnifiedService_destructor(long cPointer, UnifiedService obj, long callback);
public final static native boolean UnifiedService_getBulkUpdateInProgress(long cPointer, UnifiedService obj);
public final static native void UnifiedService_setBulkUpdateInProgress(long cPointer, UnifiedService obj, boolean inProgress);

}
