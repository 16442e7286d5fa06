/*
 * Wraps a UnifiedCallback that must be an SSOSessionExpiryPromptCallback and passes its single
 * expiry-prompt notification straight through.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.SSOSessionExpiryPromptCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class SSOSessionExpiryPromptCallbackDelegate implements CallbackDelegate {

	private SSOSessionExpiryPromptCallback callback = null;

	/**
	 * Null throws RuntimeException, and a callback of any other type fails the cast below.
	 */
	public SSOSessionExpiryPromptCallbackDelegate(UnifiedCallback callback) {
		if (null == callback)
			throw new RuntimeException("SSOSessionExpiryPromptCallbackDelegate() - null callback");
		this.callback = (SSOSessionExpiryPromptCallback)callback;
	}

	public void OnSSOSessionExpiryPromptRequired() {
		callback.OnSSOSessionExpiryPromptRequired();
	}

	@Override
	public UnifiedCallback getCallBack() {
		return this.callback;
	}
}
