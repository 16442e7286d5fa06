package com.cisco.jabber.jcf;

public interface ServiceEventHandler extends UnifiedBusinessObject {
    /**
     * This exposes one current event and notifies through OnCurrentServiceEventChanged.
     */
    ServiceEvent getCurrentServiceEvent();

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ServiceEventHandlerObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ServiceEventHandlerObserver listener);

}
