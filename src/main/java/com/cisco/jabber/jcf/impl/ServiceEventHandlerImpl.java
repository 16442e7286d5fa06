/*
 * Serves as the Java view of a native service event handler. getCurrentServiceEvent asks
 * SystemServiceModuleJNI for a native pointer and has ObjectFoundry forge it into a ServiceEvent.
 * Observers are added and removed through a ServiceEventHandlerJNI helper using the inherited
 * jcfPtr.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.ServiceEventHandler;
import com.cisco.jabber.jcf.ServiceEventHandlerObserver;

public class ServiceEventHandlerImpl extends UnifiedBusinessObjectImpl implements ServiceEventHandler {

	private ServiceEventHandlerJNI myObserver = new ServiceEventHandlerJNI();

	public ServiceEventHandlerImpl(long cPointer) {
		super(cPointer);
	}

	public void addObserver(ServiceEventHandlerObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public ServiceEvent getCurrentServiceEvent() {
		return (ServiceEvent)ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.ServiceEventHandler_getCurrentServiceEvent(jcfPtr, this));
	}

	public void removeObserver(ServiceEventHandlerObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
}
