/*
 * Serves as the Java view of a native server address. Each getter queries SystemServiceModuleJNI
 * with the inherited jcfPtr and this object, and observers are added and removed through a
 * per-instance ServerAddressJNI helper that uses the same pointer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ServerAddress;
import com.cisco.jabber.jcf.ServerAddressObserver;
import com.cisco.jabber.jcf.ServerType;

public class ServerAddressImpl extends UnifiedBusinessObjectImpl implements ServerAddress {

	private ServerAddressJNI myObserver = new ServerAddressJNI();

	public ServerAddressImpl(long cPointer) {
		super(cPointer);
	}

	public void addObserver(ServerAddressObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public String getAddress() {
		return SystemServiceModuleJNI.ServerAddress_getAddress(jcfPtr, this);
	}

	public ServerType getType() {
		// The native call returns a raw value that ServerType.getValue maps to the enum.
		return ServerType.getValue(SystemServiceModuleJNI.ServerAddress_getType(jcfPtr, this));
	}

	public void removeObserver(ServerAddressObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
}
