/*
 * Adapts a UnifiedCallback that must be an SSOBrowser, so that calls arriving with plain long
 * arguments reach it as typed values. Each method forwards to the stored callback: a long userInfo
 * becomes a SystemServiceAuthenticatorIds value, and a long listener becomes a BrowserListener
 * forged by ObjectFoundry.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.BrowserListener;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.SSOBrowser;
import com.cisco.jabber.jcf.SystemServiceAuthenticatorIds;
import com.cisco.jabber.jcf.UnifiedCallback;

public class SSOBrowserDelegate implements CallbackDelegate {

	private SSOBrowser callback = null;

	/**
	 * Null is rejected with RuntimeException before the cast, and a callback that is not an
	 * SSOBrowser fails the cast with ClassCastException.
	 */
	public SSOBrowserDelegate(UnifiedCallback callback) {
		if (null == callback)
			throw new RuntimeException("SSOBrowserDelegate() - null callback");
		this.callback = (com.cisco.jabber.jcf.SSOBrowser)callback;
	}

	public void Hide(long userInfo) {
		callback.Hide(SystemServiceAuthenticatorIds.getValue(userInfo));
	}
	public void NavigateTo(String URL, long userInfo) {
		callback.NavigateTo(URL, SystemServiceAuthenticatorIds.getValue(userInfo));
	}
	public void RegisterListener(long listener) {
		callback.RegisterListener((BrowserListener)ObjectFoundry.getInstance().forge(listener));
	}
	public void Show(long userInfo) {
		callback.Show(SystemServiceAuthenticatorIds.getValue(userInfo));
	}
	public void UnregisterListener() {
		callback.UnregisterListener();
	}

	@Override
	public UnifiedCallback getCallBack() {
		return this.callback;
	}
}
