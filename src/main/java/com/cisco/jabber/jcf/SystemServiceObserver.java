/*
 * Callbacks fired when SystemService properties change. Each one is named after a SystemService
 * getter, such as OnLocaleChanged for getLocale.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface SystemServiceObserver extends UnifiedServiceObserver {

    /**
     * The four list-valued callbacks pass both the old and the new list. The other callbacks carry
     * no value, so the observer reads the matching getter.
     */
    void OnServiceEventsChanged(List<ServiceEvent> oldServiceEvents, List<ServiceEvent> newServiceEvents);

    void OnUnreadErrorsCountChanged();

    void OnLocaleChanged();

    void OnFeatureSetsChanged();

    void OnUserProfileEmailAddressChanged();

    void OnSystemServiceCapabilitiesChanged();

    void OnStartupHandlerChanged();

    void OnMRAPolicyHandlerChanged();

    void OnPrimaryConfigStoresChanged(List<String> oldPrimaryConfigStores, List<String> newPrimaryConfigStores);

    void OnLifeCycleChanged();

    void OnServerHealthInformationChanged(List<ServerHealthInformation> oldServerHealthInformation, List<ServerHealthInformation> newServerHealthInformation);

    void OnCombinedServerHealthStatusChanged();

    void OnManualConnectionSettingsChanged();

    void OnServiceEventHandlerChanged();

    void OnLocalAuthenticationStateChanged();

    void OnInvalidCertificateHandlerChanged();

    void OnSuggestedUsernameChanged();

    void OnFastLoginEnabledChanged();

    void OnHistoryUserIdChanged();

    void OnServerAddressesChanged(List<ServerAddress> oldServerAddresses, List<ServerAddress> newServerAddresses);

    void OnConfigRefetchHandlerChanged();

    void OnProductInformationChanged();

    void OnDiscoveryHandlerChanged();

    void OnAuthenticationHandlerChanged();

    void OnProxyManagerChanged();

    void OnGlobalEdgeStateChanged();
}
