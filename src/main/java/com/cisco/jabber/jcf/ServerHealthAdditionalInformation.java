package com.cisco.jabber.jcf;

/**
 * This is a name and value pair of extra health data, and it is read-only.
 */
public interface ServerHealthAdditionalInformation extends UnifiedBusinessObject {
    /**
     * Gets the name of additional server information.
     */
    String getName();

    /**
     * Gets the value of additional server information.
     */
    String getValue();

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ServerHealthAdditionalInformationObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ServerHealthAdditionalInformationObserver listener);

}
