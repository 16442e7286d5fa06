package com.cisco.jabber.jcf;

/**
 * MRA Policy handler interface.
 *
 */
public interface MRAPolicyHandler extends UnifiedBusinessObject
{
    /**
     * Register MRA Policy Provider callback.
     *
     * @param callback, Provide your implemented callback interface
     */
    void RegisterMRAPolicyCallback(MRAPolicyCallback callback);

    /**
     * Unregister MRA Policy Provider callback.
     *
     * @param callback, Provide the callback interface which was registered before
     */
    void UnregisterMRAPolicyCallback(MRAPolicyCallback callback);

    /**
     * Adds a listener for notifications.
     */
    void addObserver(MRAPolicyHandlerObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(MRAPolicyHandlerObserver listener);

}
