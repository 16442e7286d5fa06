/*
 * Forwards reset-to-day-zero requests to a ProviderResetToDayZeroCallback fixed at construction,
 * first converting the long option to a ResetToDayZeroOption with getValue. A null callback is
 * rejected, and a callback of another type fails the cast.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ProviderResetToDayZeroCallback;
import com.cisco.jabber.jcf.ResetToDayZeroOption;
import com.cisco.jabber.jcf.UnifiedCallback;

public class ProviderResetToDayZeroCallbackDelegate implements CallbackDelegate {
	private ProviderResetToDayZeroCallback callback = null;

	public ProviderResetToDayZeroCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException("ProviderResetToDayZeroCallbackDelegate() - null callback");
		}
		this.callback = (ProviderResetToDayZeroCallback) callback;
	}

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}

	public void InvokeResetToDayZero(long option) {
		callback.InvokeResetToDayZero(ResetToDayZeroOption.getValue(option));
	}
}
