/*
 * Relays authenticator changes to an AuthenticatorInfoObserver that the constructor casts once
 * from the generic observer. Id, display name and default-settings changes carry no values. A
 * connection settings change carries old and new long arrays, and each is forged element by
 * element through ObjectFoundry into a ConnectionSettingEntry list before both lists go to the
 * observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticatorInfoObserver;
import com.cisco.jabber.jcf.ConnectionSettingEntry;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;

/**
 * Forwards authenticator changes from native code to an AuthenticatorInfoObserver.
 *
 */
public class AuthenticatorInfoObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private AuthenticatorInfoObserver observer = null;
	
	public AuthenticatorInfoObserverDelegate (UnifiedBusinessObjectObserver observer1) {
		super(observer1);
		// The check runs after super(observer1), because the superclass constructor must be called
		// first.
		if (observer1 == null) {
			throw new RuntimeException("AuthenticatorInfoDelegate() - null observer");
		}
		
		observer = (AuthenticatorInfoObserver)observer1;
	}
	

	public void OnAuthenticatorIdChanged() {
		observer.OnAuthenticatorIdChanged();
	}


	public void OnDisplayNameChanged() {
		observer.OnDisplayNameChanged();
	}
	
	public void OnUseDefaultConnectionSettingsChanged() {
		observer.OnUseDefaultConnectionSettingsChanged();
	}
	
	
	public void OnConnectionSettingsChanged(long[] oldParameters, long[] newParameters) {
		// Both lists stay null when their array is null. An empty array gives an empty list
		// instead.
		ArrayList<ConnectionSettingEntry> oldEntries = null, newEntries = null;
		
		if (oldParameters != null) {
			int size = oldParameters.length;
			oldEntries = new ArrayList<ConnectionSettingEntry> (size);
			
			for (int i = 0; i < size; i++) {
				// oldEntries at index i holds the entry forged from oldParameters[i].
				oldEntries.add(i, (ConnectionSettingEntry)ObjectFoundry.getInstance().forge(oldParameters[i]));
			}
		}
		
		if (newParameters != null) {
			int size1 = newParameters.length;
			newEntries = new ArrayList<ConnectionSettingEntry> (size1);
			
			for (int i = 0; i < size1; i++) {
				// Uses its own size, so the new and old lists can differ in length.
				newEntries.add(i, (ConnectionSettingEntry)ObjectFoundry.getInstance().forge(newParameters[i]));
			}
		}
		
		
		// The observer receives the old list first, then the new list, and either may be null.
		observer.OnConnectionSettingsChanged(oldEntries, newEntries);
	}


	@Override
	public UnifiedBusinessObjectObserver getObserver () {
		return observer;
	}

}
