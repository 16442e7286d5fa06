/*
 * Relays service changes to an AuthenticationServiceObserver that the constructor casts once from
 * the generic observer. Id and name changes carry no data. A location change carries two long
 * arrays, and each is turned separately into a list of AuthenticationServiceLocation objects
 * through ObjectFoundry before both lists are passed on together.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationServiceLocation;
import com.cisco.jabber.jcf.AuthenticationServiceObserver;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;

/**
 * Forwards service changes from native code to an AuthenticationServiceObserver.
 *
 */
public class AuthenticationServiceObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private AuthenticationServiceObserver observer = null;

	public AuthenticationServiceObserverDelegate (UnifiedBusinessObjectObserver observer1) {
		super(observer1);
		if (observer1 == null) {
			throw new RuntimeException("AuthenticationServiceDelegate() - null observer");
		}
		
		observer = (AuthenticationServiceObserver)observer1;
	}

	public void OnAuthenticatorIdChanged() {
		observer.OnAuthenticatorIdChanged();
	}
	
	public void OnLocationChanged(long[] oldLocation, long[] newLocation) {
		
		// Both lists start as null, so a null array on either side reaches the observer as null.
		ArrayList<AuthenticationServiceLocation> old = null, fresh = null;
		
		if (oldLocation != null) {
			int size = oldLocation.length;
			
			old = new ArrayList<AuthenticationServiceLocation> (size);
			
			for (int i = 0; i < size; i++) {
				// Element i of the old list is forged from oldLocation[i], so the order is kept.
				old.add(i, (AuthenticationServiceLocation)ObjectFoundry.getInstance().forge(oldLocation[i]));
			}
		}
		
		if (newLocation != null) {
			int size = newLocation.length;
			
			fresh = new ArrayList<AuthenticationServiceLocation> (size);
			
			for (int i = 0; i < size; i++) {
				// Converted independently of the old side, so the two lists can differ in length,
				// for example one old location and two new ones.
				fresh.add(i, (AuthenticationServiceLocation)ObjectFoundry.getInstance().forge(newLocation[i]));
			}
		}
		
		// The old list is always passed first and the new list second.
		observer.OnLocationChanged(old, fresh);
	}


	public void OnNameChanged() {
		observer.OnNameChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}

}
