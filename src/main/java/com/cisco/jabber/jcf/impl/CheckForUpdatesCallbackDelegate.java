/*
 * Relays update-check outcomes to the CheckForUpdatesCallback that the constructor casts once from
 * a UnifiedCallback. Success passes all eight values through in the same order, and failure passes
 * none.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.CheckForUpdatesCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class CheckForUpdatesCallbackDelegate implements CallbackDelegate {

	private CheckForUpdatesCallback callback = null;

	public CheckForUpdatesCallbackDelegate (UnifiedCallback usercallback) {
		if (usercallback == null) {
			throw new RuntimeException("CheckForUpdatesCallbackDelegate() - null callback");
		}

		// Throws ClassCastException for any other callback type, so the field is always set and
		// correctly typed afterwards.
		callback = (CheckForUpdatesCallback) usercallback;
	}

	public void OnUpdateChecked (boolean updateAvailable, boolean forceUpdate, int totalPending,
			String newVersion, String serverUrl, String whatsNewLink, String uuid, boolean permanentlyDismissed) 
	{
		// Every argument is passed straight through in the same order, with no checks or changes.
		callback.OnUpdateChecked (updateAvailable, forceUpdate, totalPending, newVersion, serverUrl, whatsNewLink, uuid, permanentlyDismissed);
	}

	public void OnUpdateCheckFailed () {
		callback.OnUpdateCheckFailed ();
	}

	@Override
	public UnifiedCallback getCallBack () {
		return callback;
	}
}
