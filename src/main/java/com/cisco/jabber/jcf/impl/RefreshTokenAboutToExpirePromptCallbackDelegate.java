/*
 * Forwards the prompt-required notification, with no arguments, to a
 * RefreshTokenAboutToExpirePromptCallback fixed at construction. getCallBack returns that same
 * object; a null callback is rejected, and one of another type fails the cast.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.RefreshTokenAboutToExpirePromptCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class RefreshTokenAboutToExpirePromptCallbackDelegate implements CallbackDelegate {
	private RefreshTokenAboutToExpirePromptCallback callback = null;

	public RefreshTokenAboutToExpirePromptCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException("RefreshTokenAboutToExpirePromptCallbackDelegate() - null callback");
		}
		this.callback = (RefreshTokenAboutToExpirePromptCallback) callback;
	}

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}

	public void OnRefreshTokenAboutToExpirePromptRequired() {
		callback.OnRefreshTokenAboutToExpirePromptRequired();
	}

}
