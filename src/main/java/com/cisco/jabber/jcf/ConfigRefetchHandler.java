/*
 * Registered callbacks receive a ConfigRefetchEventType for each refetch, whether it was started
 * by TriggerConfigRefetch or by the long-running timer trigger. Observers are kept in a separate
 * list.
 */
package com.cisco.jabber.jcf;

/**
 * Fetches the configuration again on request or on a long-running timer, and tells the registered
 * callbacks when it does.
 */
public interface ConfigRefetchHandler extends UnifiedBusinessObject {

    void RegisterConfigRefetchCallback(ConfigRefetchCallback callback);

    void TriggerConfigRefetch();

    void TriggerConfigRefetchByLongRunningTimer();

    void UnregisterConfigRefetchCallback(ConfigRefetchCallback callback);

    void addObserver(ConfigRefetchHandlerObserver observer);

    void removeObserver(ConfigRefetchHandlerObserver observer);
}
