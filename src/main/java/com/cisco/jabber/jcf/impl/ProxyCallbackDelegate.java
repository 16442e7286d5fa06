/*
 * Forwards proxy authentication and credential-update events, each carrying just the proxy string,
 * to a ProxyCallback fixed at construction. A null callback is rejected, and a callback of another
 * type fails the cast with ClassCastException.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ProxyCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class ProxyCallbackDelegate implements CallbackDelegate {
	private ProxyCallback callback = null;

	public ProxyCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException("ProxyCallbackDelegate() - null callback");
		}
		this.callback = (ProxyCallback) callback;
	}

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}

	public void OnProxyAuthenticationRequired(String proxy) {
		callback.OnProxyAuthenticationRequired(proxy);
	}

	public void OnProxyCredentialUpdated(String proxy) {
		callback.OnProxyCredentialUpdated(proxy);
	}
}
