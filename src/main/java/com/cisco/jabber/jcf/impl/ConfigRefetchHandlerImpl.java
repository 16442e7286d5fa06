/*
 * Each operation, including registering and unregistering callbacks, is a static
 * SystemServiceModuleJNI call that receives the jcfPtr handle from the base class and this object.
 * Observers go through a separate ConfigRefetchHandlerJNI owned by each instance, which uses only
 * the handle.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigRefetchCallback;
import com.cisco.jabber.jcf.ConfigRefetchHandler;
import com.cisco.jabber.jcf.ConfigRefetchHandlerObserver;

/**
 * Triggers configuration refetches in native code and manages the
 * callbacks that are notified about them.
 *
 */
public class ConfigRefetchHandlerImpl extends UnifiedBusinessObjectImpl
        implements ConfigRefetchHandler
{

    private ConfigRefetchHandlerJNI myObserver;

    public ConfigRefetchHandlerImpl (long jcfptr) {
        super(jcfptr);
        // Built in the constructor, so the observer methods can use it at once.
        myObserver = new ConfigRefetchHandlerJNI();
    }

    @Override
    public void RegisterConfigRefetchCallback(ConfigRefetchCallback callback) {
        // Callbacks go to SystemServiceModuleJNI, not to myObserver, so callback registration and
        // observer registration are kept separately.
        SystemServiceModuleJNI.ConfigRefetchHandler_RegisterConfigRefetchCallback(jcfPtr, this, callback);
    }

    @Override
    public void TriggerConfigRefetch() {
        SystemServiceModuleJNI.ConfigRefetchHandler_TriggerConfigRefetch(jcfPtr, this);
    }

    @Override
    public void TriggerConfigRefetchByLongRunningTimer() {
        // Differs from TriggerConfigRefetch only in which native entry point it calls, and both
        // return nothing.
        SystemServiceModuleJNI.ConfigRefetchHandler_TriggerConfigRefetchByLongRunningTimer(jcfPtr ,this);
    }

    @Override
    public void UnregisterConfigRefetchCallback(ConfigRefetchCallback callback) {
        // Takes the callback object itself, so it must be the same instance that was registered.
        SystemServiceModuleJNI.ConfigRefetchHandler_UnregisterConfigRefetchCallback(jcfPtr, this, callback);
    }

    @Override
    public void addObserver(ConfigRefetchHandlerObserver observer) {
        // Observers are tied to jcfPtr, so remove must be given the same observer instance.
        myObserver.register(jcfPtr, observer);
    }

    @Override
    public void removeObserver(ConfigRefetchHandlerObserver observer) {
        myObserver.remove(jcfPtr, observer);
    }

}
