/*
 * Exposes the selectable authenticators and the selected one for manual connection settings. It
 * converts between AuthenticatorInfo objects and the long values passed to SystemServiceModuleJNI,
 * using ObjectFoundry in one direction and getCPtr in the other.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticatorInfo;
import com.cisco.jabber.jcf.ManualConnectionSettings;
import com.cisco.jabber.jcf.ManualConnectionSettingsObserver;
import com.cisco.jabber.jcf.ObjectFoundry;

import java.util.ArrayList;
import java.util.List;

public class ManualConnectionSettingsImpl extends UnifiedBusinessObjectImpl implements ManualConnectionSettings
{
	public ManualConnectionSettingsImpl(long cPtr) {
		super(cPtr);
	}

    private ManualConnectionSettingsJNI myObserver = new ManualConnectionSettingsJNI();

    public void addObserver(ManualConnectionSettingsObserver observer) {
    myObserver.register(jcfPtr, observer);
    }

    public void removeObserver(ManualConnectionSettingsObserver observer) {
    myObserver.remove(jcfPtr, observer);
    }

	public List<AuthenticatorInfo> getSelectableAuthenticators()
	{
		long[] tmp_selectableAuthenticators = SystemServiceModuleJNI.ManualConnectionSettings_getSelectableAuthenticators(jcfPtr, this);

		// A null array gives a null result, while an empty array gives an empty list, so callers
		// must tell the two apart.
		if (tmp_selectableAuthenticators != null)
		{
			int size = tmp_selectableAuthenticators.length;
			List<AuthenticatorInfo> selectableAuthenticators = new ArrayList<AuthenticatorInfo>(size);

			for (int i = 0; i < size; i++)
				selectableAuthenticators.add(i, (AuthenticatorInfo)ObjectFoundry.getInstance().forge(tmp_selectableAuthenticators[i]));

			return selectableAuthenticators;
		}

		return null;
	}

	public AuthenticatorInfo getSelectedAuthenticator()
	{
		return (AuthenticatorInfo)ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.ManualConnectionSettings_getSelectedAuthenticator(jcfPtr, this));
	}

	public void setSelectedAuthenticator(AuthenticatorInfo authenticator)
	{
		// Null is sent as 0L. Any other value is cast to UnifiedBusinessObjectImpl, so an
		// AuthenticatorInfo not backed by that class throws ClassCastException.
		SystemServiceModuleJNI.ManualConnectionSettings_setSelectedAuthenticator(jcfPtr, this, ((authenticator == null)? 0L : ((UnifiedBusinessObjectImpl)authenticator).getCPtr()));
	}
}
