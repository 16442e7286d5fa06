package com.cisco.jabber.jcf;

/**
 * This is read-only, so an address cannot be changed through this interface.
 */
public interface ServerAddress extends UnifiedBusinessObject {
    ServerType getType();

    String getAddress();

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ServerAddressObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ServerAddressObserver listener);

}
