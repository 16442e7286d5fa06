/*
 * Relays discovery notifications to the AuthenticationDiscoveryCallback that the constructor
 * receives as a UnifiedCallback and casts once. The start and finish notifications pass straight
 * through. The failure notification first turns each long value into a ServiceEvent through the
 * shared ObjectFoundry, keeping the array order.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationDiscoveryCallback;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

/**
 * Forwards location discovery events from native code to an
 * AuthenticationDiscoveryCallback.
 *
 */
public class AuthenticationDiscoveryCallbackDelegate implements CallbackDelegate {

	private AuthenticationDiscoveryCallback callback = null;

	public AuthenticationDiscoveryCallbackDelegate (UnifiedCallback callback1) {
		if (callback1 == null) {
			throw new RuntimeException("AuthenticationDiscoveryCallbackDelegate() - null callback");
		}

		// The cast throws ClassCastException if a different kind of UnifiedCallback is passed, so
		// after construction the field is never null and always has the expected type.
		callback = (AuthenticationDiscoveryCallback)callback1;
	}

	public void OnLocationDiscoveryFailed(long[] failures) {
		ArrayList<ServiceEvent> failures1;
		if (failures != null) {
			int size = failures.length;
			failures1 = new ArrayList<ServiceEvent> (size);
			for (int i = 0; i < size; i++) {
				// Each value is forged in place, so an array of three values gives a list of three
				// ServiceEvents in the same order.
				failures1.add(i, (ServiceEvent)ObjectFoundry.getInstance().forge(failures[i]));
			}
		}
		else {
			// A null array gives a null list rather than an empty one, so the callback must handle
			// both.
			failures1 = null;
		}
		
		callback.OnLocationDiscoveryFailed(failures1);
	}


	public void OnLocationDiscoveryFinished() {
		callback.OnLocationDiscoveryFinished();
	}


	public void OnLocationDiscoveryStarted() {
		callback.OnLocationDiscoveryStarted();
	}


	@Override
	public UnifiedCallback getCallBack () {
		return callback;
	}
}
