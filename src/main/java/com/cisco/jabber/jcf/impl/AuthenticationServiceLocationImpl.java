/*
 * Reads the host and port of a service location through the jcfPtr handle from the base class.
 * Observers register through a per-instance AuthenticationServiceLocationJNI.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationServiceLocation;
import com.cisco.jabber.jcf.AuthenticationServiceLocationObserver;

/**
 * This business object represents the location of a service, given as host and port.
 *
 */
public class AuthenticationServiceLocationImpl extends
		UnifiedBusinessObjectImpl implements AuthenticationServiceLocation
{

	private AuthenticationServiceLocationJNI myObserver;

	public AuthenticationServiceLocationImpl (long jcfptr) {
		super(jcfptr);
		// Created in the constructor, so the observer registrar exists before addObserver or
		// removeObserver can be called.
		myObserver = new AuthenticationServiceLocationJNI();
	}

	@Override
	public void addObserver(AuthenticationServiceLocationObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public String getHost() {
		return SystemServiceModuleJNI.AuthenticationServiceLocation_getHost(jcfPtr, this);
	}

	@Override
	public long getPort() {
		// The port is returned as a long exactly as the native call gives it, with no range check.
		return SystemServiceModuleJNI.AuthenticationServiceLocation_getPort(jcfPtr, this);
	}

	@Override
	public void removeObserver(AuthenticationServiceLocationObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
	
}
