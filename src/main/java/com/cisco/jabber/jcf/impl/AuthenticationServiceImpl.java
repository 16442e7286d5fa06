/*
 * Reads authentication service data through the jcfPtr handle held by the base class. Scalar
 * getters return SystemServiceModuleJNI results directly. getLocation turns the returned long
 * array into AuthenticationServiceLocation objects through ObjectFoundry. Observers go through a
 * per-instance AuthenticationServiceJNI.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationService;
import com.cisco.jabber.jcf.AuthenticationServiceLocation;
import com.cisco.jabber.jcf.AuthenticationServiceObserver;
import com.cisco.jabber.jcf.ObjectFoundry;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationServiceImpl extends
		UnifiedBusinessObjectImpl implements AuthenticationService
{

	private AuthenticationServiceJNI myObserver;

	public AuthenticationServiceImpl (long jcfptr) {
		super(jcfptr);
		myObserver = new AuthenticationServiceJNI();
	}

	@Override
	public void addObserver(AuthenticationServiceObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public long getAuthenticatorId() {
		return SystemServiceModuleJNI.AuthenticationService_getAuthenticatorId(jcfPtr, this);
	}

	@Override
	public List<AuthenticationServiceLocation> getLocation() {
		// The native side returns an array of long values, one for each location.
		long[] fromMethod = SystemServiceModuleJNI.AuthenticationService_getLocation(jcfPtr, this);
		
		if (fromMethod != null) {
			int size = fromMethod.length;
			List<AuthenticationServiceLocation> asl = new ArrayList<AuthenticationServiceLocation>(size);
			
			for (int i = 0; i < size; i++) {
				// The list keeps array order, so {x, y} yields the location forged from x first,
				// then the one from y.
				asl.add(i, (AuthenticationServiceLocation)ObjectFoundry.getInstance().forge(fromMethod[i]));
			}
			
			return asl;
		}
		
		// A null array gives null, not an empty list, so callers must check before iterating.
		return null;
	}
	
	@Override
	public String getName() {
		return SystemServiceModuleJNI.AuthenticationService_getName(jcfPtr, this);
	}

	@Override
	public void removeObserver(AuthenticationServiceObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
	
}
