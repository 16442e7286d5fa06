/*
 * Observer type for ProxyManager, declaring no callbacks of its own.
 */
package com.cisco.jabber.jcf;

public interface ProxyManagerObserver extends UnifiedBusinessObjectObserver {
}
