/*
 * Adapts a UnifiedCallback that must be a StartupHandlerCallback and forwards system start, stop,
 * login and logout notifications to it. The two failure callbacks receive arrays of native
 * pointers, which ObjectFoundry forges into ServiceEvent objects before they are passed on as
 * lists.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.StartupHandlerCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

public class StartupHandlerCallbackDelegate implements CallbackDelegate {

	private StartupHandlerCallback callback = null;

	/**
	 * Null throws RuntimeException, and a callback of another type fails the cast.
	 */
	public StartupHandlerCallbackDelegate(UnifiedCallback callback) {
		if (null == callback)
			throw new RuntimeException("StartupHandlerCallbackDelegate() - null callback");
		this.callback = (StartupHandlerCallback)callback;
	}

	public void OnSystemLoggedIn() {
		callback.OnSystemLoggedIn();
	}

	public void OnSystemLoggedOut() {
		callback.OnSystemLoggedOut();
	}

	/**
	 * A null array becomes a null list and an empty array becomes an empty list. An array of two
	 * pointers yields two ServiceEvents in the same order.
	 */
	public void OnSystemLoginFailed(long[] loginFailedReasons) {
		java.util.List<ServiceEvent> listOfLoginFailedReasons = null;
		if (null != loginFailedReasons) {
			int c = loginFailedReasons.length;
			listOfLoginFailedReasons = new ArrayList<ServiceEvent>(c);
			for (int i = 0; i < c; i++)
				listOfLoginFailedReasons.add(i,
						(ServiceEvent)ObjectFoundry.getInstance().forge(loginFailedReasons[i]));
		}
		callback.OnSystemLoginFailed(listOfLoginFailedReasons);
	}

	/**
	 * Converts its array the same way as OnSystemLoginFailed, so null stays null and order is
	 * kept.
	 */
	public void OnSystemStartFailed(long[] systemStartFailedReasons) {
		java.util.List<ServiceEvent> listOfSystemStartFailedReasons = null;
		if (null != systemStartFailedReasons) {
			int c = systemStartFailedReasons.length;
			listOfSystemStartFailedReasons = new ArrayList<ServiceEvent>(c);
			for (int i = 0; i < c; i++)
				listOfSystemStartFailedReasons.add(i,
						(ServiceEvent)ObjectFoundry.getInstance().forge(systemStartFailedReasons[i]));
		}
		callback.OnSystemStartFailed(listOfSystemStartFailedReasons);
	}

	public void OnSystemStarted() {
		callback.OnSystemStarted();
	}

	public void OnSystemStopped() {
		callback.OnSystemStopped();
	}

	@Override
	public UnifiedCallback getCallBack() {
		return this.callback;
	}
}
