package com.cisco.jabber.jcf;

/**
 * Apart from setRead, this is read-only. The Read flag is the only client-mutable attribute.
 */
public interface ServiceEvent extends UnifiedBusinessObject {
    long getCode();

    long getPriority();

    ServiceEventSeverity getSeverity();

    ActionType getEventAction();

    String getEventDescription();

    boolean getConnectionFailure();

    String getExtraInfo();

    long getServiceId();

    long getTime();

    boolean getRead();
    void setRead(boolean value);

    /**
     * This looks up a named argument of the event.
     */
    String getEventArgument(String arg);

    /**
     * Deletes the object from the SDK cache.
     * <p>
     * If the object was retrieved from the SDK cache by calling the GetObjectById function
     * it will be removed from the cache immediately.
     * If the object was added via the CallBacks you may try first removing it from any observable lists it
     * has been added to. Once you have removed all references to this object then it should be removed from
     * the SDK cache immediately, however there may be a small delay. Even after the object is removed from the
     * SDK cache you may still have a reference to the object preventing garbage collection.
     * </p>
     */
    void Delete();

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ServiceEventObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ServiceEventObserver listener);

}
