/*
 * Lets callers watch an MRA policy handler. Observers go through a per-instance
 * MRAPolicyHandlerJNI, whose native register and remove take this object's jcfPtr. Policy
 * callbacks are registered and unregistered through SystemServiceModuleJNI with the same pointer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.MRAPolicyCallback;
import com.cisco.jabber.jcf.MRAPolicyHandler;
import com.cisco.jabber.jcf.MRAPolicyHandlerObserver;

public class MRAPolicyHandlerImpl extends UnifiedBusinessObjectImpl implements MRAPolicyHandler
{
	public MRAPolicyHandlerImpl(long cPtr) {
		super(cPtr);
	}

    /**
     * The native register and remove methods both key on jcfPtr together with the Java observer.
     */
    private MRAPolicyHandlerJNI myObserver = new MRAPolicyHandlerJNI();

    public void addObserver(MRAPolicyHandlerObserver observer) {
    myObserver.register(jcfPtr, observer);
    }

    public void removeObserver(MRAPolicyHandlerObserver observer) {
    myObserver.remove(jcfPtr, observer);
    }

	public void RegisterMRAPolicyCallback(MRAPolicyCallback callback)
	{
		SystemServiceModuleJNI.MRAPolicyHandler_RegisterMRAPolicyCallback(jcfPtr, this, callback);
	}

	public void UnregisterMRAPolicyCallback(MRAPolicyCallback callback)
	{
		SystemServiceModuleJNI.MRAPolicyHandler_UnregisterMRAPolicyCallback(jcfPtr, this, callback);
	}
}
