/*
 * Has one callback per property, telling the observer whether the address or the type needs
 * reading again.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for a server address; the new address or type is read back from it.
 */
public interface ServerAddressObserver extends UnifiedBusinessObjectObserver {

    void OnAddressChanged();

    void OnTypeChanged();
}
