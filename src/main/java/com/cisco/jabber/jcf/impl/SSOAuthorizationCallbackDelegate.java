/*
 * Forwards the SSO authorization result flag unchanged to an SSOAuthorizationCallback fixed at
 * construction. A null callback is rejected, a callback of another type fails the cast, and
 * getCallBack returns the same object.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.SSOAuthorizationCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class SSOAuthorizationCallbackDelegate implements CallbackDelegate {
	private SSOAuthorizationCallback callback = null;

	public SSOAuthorizationCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException("SSOAuthorizationCallbackDelegate() - null callback");
		}
		this.callback = (SSOAuthorizationCallback) callback;
	}

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}

	public void OnSSOAuthorizationFinished(boolean success) {
		callback.OnSSOAuthorizationFinished(success);
	}

}
