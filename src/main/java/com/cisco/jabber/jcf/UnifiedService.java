/*
 * Service-level base that adds a bulk-update flag and an observer overload taking
 * UnifiedServiceObserver.
 */
package com.cisco.jabber.jcf;

public interface UnifiedService extends UnifiedBusinessObject {

    boolean getBulkUpdateInProgress();

    void addObserver(UnifiedServiceObserver observer);

    void removeObserver(UnifiedServiceObserver observer);
}
