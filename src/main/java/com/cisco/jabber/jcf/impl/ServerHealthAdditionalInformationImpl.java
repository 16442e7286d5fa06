/*
 * Serves as the Java view of one native name/value item of server health data. getName and
 * getValue read through SystemServiceModuleJNI with the inherited jcfPtr and this, while observer
 * registration goes through a ServerHealthAdditionalInformationJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ServerHealthAdditionalInformation;
import com.cisco.jabber.jcf.ServerHealthAdditionalInformationObserver;

public class ServerHealthAdditionalInformationImpl extends UnifiedBusinessObjectImpl implements ServerHealthAdditionalInformation {

	/**
	 * addObserver and removeObserver both go through this helper with jcfPtr, so an observer is
	 * removed through the same pointer it was registered with.
	 */
	private ServerHealthAdditionalInformationJNI myObserver = new ServerHealthAdditionalInformationJNI();

	public ServerHealthAdditionalInformationImpl(long cPointer) {
		super(cPointer);
	}

	public void addObserver(ServerHealthAdditionalInformationObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public String getName() {
		return SystemServiceModuleJNI.ServerHealthAdditionalInformation_getName(jcfPtr, this);
	}

	public String getValue() {
		return SystemServiceModuleJNI.ServerHealthAdditionalInformation_getValue(jcfPtr, this);
	}

	public void removeObserver(ServerHealthAdditionalInformationObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
}
