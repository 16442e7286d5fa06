package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Only the AdditionalInformation change passes the old and new lists. Every other callback passes
 * no value, so the observer must read the new one back from the ServerHealthInformation object.
 */
public interface ServerHealthInformationObserver extends UnifiedBusinessObjectObserver {
    /**
     * The Type attribute has changed.
     */
    void OnTypeChanged();

    /**
     * The FriendlyName attribute has changed.
     */
    void OnFriendlyNameChanged();

    /**
     * The Address attribute has changed.
     */
    void OnAddressChanged();

    /**
     * The Port attribute has changed.
     */
    void OnPortChanged();

    /**
     * The ConnectionStatus attribute has changed.
     */
    void OnConnectionStatusChanged();

    /**
     * The HealthStatus attribute has changed.
     */
    void OnHealthStatusChanged();

    /**
     * The TransportProtocol attribute has changed.
     */
    void OnTransportProtocolChanged();

    /**
     * The AddressFamily attribute has changed.
     */
    void OnAddressFamilyChanged();

    /**
     * The ErrorReason attribute has changed.
     */
    void OnErrorReasonChanged();

    /**
     * The ReconnectionTimer attribute has changed.
     */
    void OnReconnectionTimerChanged();

    /**
     * The AdditionalInformation attribute has changed.
     */
    void OnAdditionalInformationChanged(List<ServerHealthAdditionalInformation> oldVal, List<ServerHealthAdditionalInformation> newVal);

}
