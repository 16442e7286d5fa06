/*
 * Relays refetch status to the ConfigRefetchCallback that the constructor casts once from a
 * UnifiedCallback.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ConfigRefetchCallback;
import com.cisco.jabber.jcf.ConfigRefetchEventType;
import com.cisco.jabber.jcf.UnifiedCallback;

/**
 * Forwards configuration refetch events from native code to a
 * ConfigRefetchCallback.
 *
 */
public class ConfigRefetchCallbackDelegate implements CallbackDelegate {

	private ConfigRefetchCallback callback = null;

	public ConfigRefetchCallbackDelegate (UnifiedCallback usercallback) {
		if (usercallback == null) {
			throw new RuntimeException("ConfigRefetchCallbackDelegate() - null callback");
		}

		callback = (ConfigRefetchCallback) usercallback;
	}

	public void OnConfigRefetchEvent (long status) {
		// The raw long status is mapped by ConfigRefetchEventType.getValue before delivery, so the
		// callback sees the enum type rather than the number.
		callback.OnConfigRefetchEvent (ConfigRefetchEventType.getValue(status));
	}

	@Override
	public UnifiedCallback getCallBack () {
		return callback;
	}
}
