/*
 * Adapts a UnifiedCallback, which must be an MRAPolicyCallback, to the CallbackDelegate interface
 * and forwards the policy change notification to it. A null callback is rejected in the
 * constructor.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.MRAPolicyCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class MRAPolicyCallbackDelegate implements CallbackDelegate {
	public MRAPolicyCallbackDelegate(UnifiedCallback callback) {
		if(callback == null) {
			throw new RuntimeException("MRAPolicyCallbackDelegate() - null callback");
		}
		this.callback = (MRAPolicyCallback)callback;
	}

	public void OnMRAPolicyChanged() {
		callback.OnMRAPolicyChanged();
	}

	public UnifiedCallback getCallBack() {
		return callback;
	}

	private MRAPolicyCallback callback = null;
}
