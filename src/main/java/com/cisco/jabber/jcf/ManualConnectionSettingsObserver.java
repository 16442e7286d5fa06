package com.cisco.jabber.jcf;

import java.util.List;

/**
 * List changes deliver both the old and the new list. A change of the single selection delivers
 * neither.
 */
public interface ManualConnectionSettingsObserver extends UnifiedBusinessObjectObserver {
    /**
     * The SelectableAuthenticators attribute has changed.
     */
    void OnSelectableAuthenticatorsChanged(List<AuthenticatorInfo> oldVal, List<AuthenticatorInfo> newVal);

    /**
     * The SelectedAuthenticator attribute has changed.
     */
    void OnSelectedAuthenticatorChanged();

}
