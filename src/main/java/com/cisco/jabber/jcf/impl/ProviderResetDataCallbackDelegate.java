/*
 * Forwards reset-data requests to a ProviderResetDataCallback fixed at construction, first
 * converting the long option to a ResetDataOption with getValue. A null callback is rejected, and
 * a callback of another type fails the cast.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ProviderResetDataCallback;
import com.cisco.jabber.jcf.ResetDataOption;
import com.cisco.jabber.jcf.UnifiedCallback;

public class ProviderResetDataCallbackDelegate implements CallbackDelegate {
	private ProviderResetDataCallback callback = null;

	public ProviderResetDataCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException("ProviderResetDataCallbackDelegate() - null callback");
		}
		this.callback = (ProviderResetDataCallback) callback;
	}

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}

	public void InvokeResetData(long option) {
		callback.InvokeResetData(ResetDataOption.getValue(option));
	}

}
