/*
 * Observer type for MRAPolicyHandler, adding no callbacks beyond UnifiedBusinessObjectObserver.
 */
package com.cisco.jabber.jcf;

public interface MRAPolicyHandlerObserver extends UnifiedBusinessObjectObserver {
}
