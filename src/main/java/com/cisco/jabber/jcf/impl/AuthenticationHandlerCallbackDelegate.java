/*
 * Relays authentication outcomes to the AuthenticationHandlerCallback that the constructor casts
 * once from a UnifiedCallback. OnAuthenticated passes straight through. The failure and cleanup
 * notifications each take an array of long values, turn every element into a ServiceEvent through
 * the shared ObjectFoundry, and pass the resulting list on.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationHandlerCallback;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

/**
 * Forwards authentication events from native code to an
 * AuthenticationHandlerCallback.
 *
 */
public class AuthenticationHandlerCallbackDelegate implements CallbackDelegate {

	private AuthenticationHandlerCallback callback = null;
	
	public AuthenticationHandlerCallbackDelegate (UnifiedCallback callback1) {
		if (callback1 == null) {
			throw new RuntimeException("AuthenticationHandlerCallbackDelegate() - null callback");
		}

		// Throws ClassCastException for any other UnifiedCallback type, so the later calls can
		// rely on the field being set and correctly typed.
		callback = (AuthenticationHandlerCallback)callback1;
	}
	
	public void OnAuthenticated() {
		callback.OnAuthenticated();
	}


	public void OnAuthenticationFailed(long[] failures) {
		ArrayList<ServiceEvent> failures1;
		if (failures != null) {
			int size = failures.length;
			failures1 = new ArrayList<ServiceEvent> (size);
			for (int i = 0; i < size; i++) {
				// An array of two values becomes a two-element list, with index i holding the
				// ServiceEvent forged from failures[i].
				failures1.add(i, (ServiceEvent)ObjectFoundry.getInstance().forge(failures[i]));
			}
		}
		else {
			// A null array gives a null list, while an empty array gives an empty list.
			failures1 = null;
		}
		
		callback.OnAuthenticationFailed(failures1);
	}


	public void OnAuthenticatorCleanedup(long[] failures) {
		ArrayList<ServiceEvent> failures1;
		if (failures != null) {
			int size = failures.length;
			failures1 = new ArrayList<ServiceEvent> (size);
			for (int i = 0; i < size; i++) {
				// Uses the same conversion as OnAuthenticationFailed, so cleanup results arrive in
				// the same form.
				failures1.add(i, (ServiceEvent)ObjectFoundry.getInstance().forge(failures[i]));
			}
		}
		else {
			failures1 = null;
		}
		
		callback.OnAuthenticatorCleanedup(failures1);
	}
	

	@Override
	public UnifiedCallback getCallBack () {
		return callback;
	}

}
