/*
 * Read-only view of one server's connection and health; ServerHealthInformationObserver declares a
 * change callback for each getter here.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface ServerHealthInformation extends UnifiedBusinessObject {
    ServerType getType();

    String getFriendlyName();

    String getAddress();

    String getPort();

    ServerConnectionStatus getConnectionStatus();

    ServerHealthStatus getHealthStatus();

    String getTransportProtocol();

    IPAddressFamily getAddressFamily();

    ServiceEvent getErrorReason();

    int getReconnectionTimer();

    /**
     * The only attribute whose change callback passes the old and new lists.
     */
    List<ServerHealthAdditionalInformation> getAdditionalInformation();

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ServerHealthInformationObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ServerHealthInformationObserver listener);

}
