package com.cisco.jabber.jcf;

/**
 * This passes no value, so the observer re-reads getCurrentServiceEvent.
 */
public interface ServiceEventHandlerObserver extends UnifiedBusinessObjectObserver {
    /**
     * The CurrentServiceEvent attribute has changed.
     */
    void OnCurrentServiceEventChanged();

}
