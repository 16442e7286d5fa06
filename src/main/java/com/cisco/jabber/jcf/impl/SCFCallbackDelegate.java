/*
 * Forwards the startup-completed and user-authenticated notifications, neither with arguments, to
 * an SCFCallback fixed at construction. A null callback is rejected, and a callback of another
 * type fails the cast with ClassCastException.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.SCFCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class SCFCallbackDelegate implements CallbackDelegate {
	private SCFCallback callback = null;

	public SCFCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException(
					"SCFCallbackDelegate() - null callback");
		}
		this.callback = (SCFCallback) callback;
	}

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}

	public void onApplicationStartupCompleted() {
		callback.onApplicationStartupCompleted();
	}

	public void onUserAuthenticated() {
		callback.onUserAuthenticated();
	}	

}
