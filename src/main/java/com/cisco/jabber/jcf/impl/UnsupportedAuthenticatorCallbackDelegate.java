package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedCallback;
import com.cisco.jabber.jcf.UnsupportedAuthenticatorCallback;

/**
 * Forwards the native unsupported-authenticator callback to the Java callback.
 */
public class UnsupportedAuthenticatorCallbackDelegate implements CallbackDelegate {

	public UnsupportedAuthenticatorCallbackDelegate(UnifiedCallback callback) {
		if(callback == null) {
			throw new RuntimeException("UnsupportedAuthenticatorCallbackDelegate() - null callback");
		}
		
		// Accepts the base type but requires an UnsupportedAuthenticatorCallback; any other type
		// throws ClassCastException here.
		this.callback = (UnsupportedAuthenticatorCallback)callback;
	}
	
	public void OnUnsupportedAuthenticator( long codeUnifiedValue ){
	    // The value is passed on unchanged as a long.
	    callback.OnUnsupportedAuthenticator(codeUnifiedValue);
	}
	
	/**
	 * Return the callback as base type UnifiedCallback.
	 * Note this method is provided to support polymorphism.
	 * 
	 * @return The base class UnifiedCallback
	 */
	public UnifiedCallback getCallBack() {
		return callback;
	}
	
	private UnsupportedAuthenticatorCallback callback = null;
}
