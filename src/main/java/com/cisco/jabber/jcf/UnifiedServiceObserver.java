/*
 * Adds OnBulkUpdateInProgressChanged, which every service observer, such as ConfigServiceObserver,
 * must implement.
 */
package com.cisco.jabber.jcf;

/**
 * Base of every observer of a service.
 */
public interface UnifiedServiceObserver extends UnifiedBusinessObjectObserver {

    void OnBulkUpdateInProgressChanged();
}
