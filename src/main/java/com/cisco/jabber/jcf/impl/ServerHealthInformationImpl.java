/*
 * Serves as the Java view of a native server's health record. Scalar fields come straight from
 * SystemServiceModuleJNI calls that take the inherited jcfPtr and this. Enum-typed fields arrive
 * as raw values that each enum's getValue maps, and object-typed fields arrive as native pointers
 * that ObjectFoundry forges into Java objects. Observers are added and removed through a
 * ServerHealthInformationJNI helper using the same pointer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.IPAddressFamily;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServerConnectionStatus;
import com.cisco.jabber.jcf.ServerHealthAdditionalInformation;
import com.cisco.jabber.jcf.ServerHealthInformation;
import com.cisco.jabber.jcf.ServerHealthInformationObserver;
import com.cisco.jabber.jcf.ServerHealthStatus;
import com.cisco.jabber.jcf.ServerType;
import com.cisco.jabber.jcf.ServiceEvent;

import java.util.ArrayList;
import java.util.List;

public class ServerHealthInformationImpl extends UnifiedBusinessObjectImpl implements ServerHealthInformation {

	private ServerHealthInformationJNI myObserver = new ServerHealthInformationJNI();

	public ServerHealthInformationImpl(long cPointer) {
		super(cPointer);
	}

	public void addObserver(ServerHealthInformationObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	/**
	 * Builds a new list from the native array of pointers and keeps their order: an array of three
	 * pointers yields a three-element list whose item i is forged from pointer i. A null array
	 * gives null rather than an empty list, and an empty array gives an empty list, so callers
	 * must check for null.
	 */
	public java.util.List<ServerHealthAdditionalInformation> getAdditionalInformation() {
		long listPtr[] = SystemServiceModuleJNI.ServerHealthInformation_getAdditionalInformation(jcfPtr, this);
		if (null != listPtr) {
			int c = listPtr.length;
			List<ServerHealthAdditionalInformation> list = new ArrayList<ServerHealthAdditionalInformation>(c);
			for (int i = 0; i < c; i++)
				list.add(i, (ServerHealthAdditionalInformation)ObjectFoundry.getInstance().forge(listPtr[i]));
			return list;
		}
		return null;
	}

	public String getAddress() {
		return SystemServiceModuleJNI.ServerHealthInformation_getAddress(jcfPtr, this);
	}

	public IPAddressFamily getAddressFamily() {
		return IPAddressFamily.getValue(SystemServiceModuleJNI.ServerHealthInformation_getAddressFamily(jcfPtr, this));
	}

	public ServerConnectionStatus getConnectionStatus() {
		return ServerConnectionStatus.getValue(SystemServiceModuleJNI.ServerHealthInformation_getConnectionStatus(jcfPtr, this));
	}

	public ServiceEvent getErrorReason() {
		// The native call returns a pointer, and ObjectFoundry must forge it into a ServiceEvent
		// for this cast to succeed.
		return (ServiceEvent)ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.ServerHealthInformation_getErrorReason(jcfPtr, this));
	}

	public String getFriendlyName() {
		return SystemServiceModuleJNI.ServerHealthInformation_getFriendlyName(jcfPtr, this);
	}

	public ServerHealthStatus getHealthStatus() {
		return ServerHealthStatus.getValue(SystemServiceModuleJNI.ServerHealthInformation_getHealthStatus(jcfPtr, this));
	}

	public String getPort() {
		return SystemServiceModuleJNI.ServerHealthInformation_getPort(jcfPtr, this);
	}

	public int getReconnectionTimer() {
		return SystemServiceModuleJNI.ServerHealthInformation_getReconnectionTimer(jcfPtr, this);
	}

	public String getTransportProtocol() {
		return SystemServiceModuleJNI.ServerHealthInformation_getTransportProtocol(jcfPtr, this);
	}

	public ServerType getType() {
		return ServerType.getValue(SystemServiceModuleJNI.ServerHealthInformation_getType(jcfPtr, this));
	}

	public void removeObserver(ServerHealthInformationObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
}
