/*
 * Serves as the Java view of a native service event. Each getter calls SystemServiceModuleJNI with
 * the inherited jcfPtr and this, and severity and action arrive as raw values that their enums'
 * getValue maps. setRead writes the read flag and Delete is passed to the native side. Observers
 * are added and removed through a ServiceEventJNI helper using jcfPtr.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ActionType;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.ServiceEventObserver;
import com.cisco.jabber.jcf.ServiceEventSeverity;

public class ServiceEventImpl extends UnifiedBusinessObjectImpl implements ServiceEvent {

	private ServiceEventJNI myObserver = new ServiceEventJNI();

	public ServiceEventImpl(long cPointer) {
		super(cPointer);
	}

	public void Delete() {
		SystemServiceModuleJNI.ServiceEvent_Delete(jcfPtr, this);
	}

	public void addObserver(ServiceEventObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public long getCode() {
		return SystemServiceModuleJNI.ServiceEvent_getCode(jcfPtr, this);
	}

	public boolean getConnectionFailure() {
		return SystemServiceModuleJNI.ServiceEvent_getConnectionFailure(jcfPtr, this);
	}

	public ActionType getEventAction() {
		return ActionType.getValue(SystemServiceModuleJNI.ServiceEvent_getEventAction(jcfPtr, this));
	}

	/**
	 * The key is passed unchanged to the native lookup, and the result is whatever string the
	 * native call returns for it.
	 */
	public String getEventArgument(String key) {
		return SystemServiceModuleJNI.ServiceEvent_getEventArgument(jcfPtr, this, key);
	}

	public String getEventDescription() {
		return SystemServiceModuleJNI.ServiceEvent_getEventDescription(jcfPtr, this);
	}

	public String getExtraInfo() {
		return SystemServiceModuleJNI.ServiceEvent_getExtraInfo(jcfPtr, this);
	}

	public long getPriority() {
		return SystemServiceModuleJNI.ServiceEvent_getPriority(jcfPtr, this);
	}

	public boolean getRead() {
		return SystemServiceModuleJNI.ServiceEvent_getRead(jcfPtr, this);
	}

	public long getServiceId() {
		return SystemServiceModuleJNI.ServiceEvent_getServiceId(jcfPtr, this);
	}

	public ServiceEventSeverity getSeverity() {
		return ServiceEventSeverity.getValue(SystemServiceModuleJNI.ServiceEvent_getSeverity(jcfPtr, this));
	}

	public long getTime() {
		return SystemServiceModuleJNI.ServiceEvent_getTime(jcfPtr, this);
	}

	public void removeObserver(ServiceEventObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	/**
	 * Writes the flag through the native object that getRead reads from.
	 */
	public void setRead(boolean read) {
		SystemServiceModuleJNI.ServiceEvent_setRead(jcfPtr, this, read);
	}
}
