/*
 * Relays manual connection settings notifications to a ManualConnectionSettingsObserver. Before
 * calling it, the old and new selectable authenticator arrays are turned into AuthenticatorInfo
 * lists through ObjectFoundry. The selected-authenticator change is passed on with no data.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticatorInfo;
import com.cisco.jabber.jcf.ManualConnectionSettingsObserver;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;
import java.util.List;

public class ManualConnectionSettingsObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private ManualConnectionSettingsObserver observer = null;

	public ManualConnectionSettingsObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);

		if(observer == null) {
			throw new RuntimeException("ManualConnectionSettingsDelegate() - null observer");
		}

		this.observer = (ManualConnectionSettingsObserver)observer;
	}

	public void OnSelectableAuthenticatorsChanged(long[] oldSelectableAuthenticators, long[] newSelectableAuthenticators) {

		// Left null when the array is null, so the observer sees null instead of an empty list; an
		// empty array gives an empty list.
		List<AuthenticatorInfo> tmp_oldAuthenticators = null;
		if (oldSelectableAuthenticators != null)
		{
			int size = oldSelectableAuthenticators.length;
			tmp_oldAuthenticators = new ArrayList<AuthenticatorInfo>(size);

			for (int i = 0; i < size; i++)
				tmp_oldAuthenticators.add(i, (AuthenticatorInfo)ObjectFoundry.getInstance().forge(oldSelectableAuthenticators[i]));
		}

		// Converted separately from the old list, so one side may be null while the other is a
		// list. For example, an old null and a new array of length two give (null, two-element
		// list).
		List<AuthenticatorInfo> tmp_newAuthenticators = null;
		if (newSelectableAuthenticators != null)
		{
			int size = newSelectableAuthenticators.length;
			tmp_newAuthenticators = new ArrayList<AuthenticatorInfo>(size);

			for (int i = 0; i < size; i++)
				tmp_newAuthenticators.add(i, (AuthenticatorInfo)ObjectFoundry.getInstance().forge(newSelectableAuthenticators[i]));
		}

		observer.OnSelectableAuthenticatorsChanged(tmp_oldAuthenticators, tmp_newAuthenticators);
	}

	public void OnSelectedAuthenticatorChanged() {
		observer.OnSelectedAuthenticatorChanged();
	}

	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
