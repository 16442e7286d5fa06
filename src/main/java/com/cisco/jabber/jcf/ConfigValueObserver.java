/*
 * Registered through ConfigValue.addObserver. Each callback matches a ConfigValue getter, such as
 * OnValueChanged with getValue, from which the new value is read.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for one configuration entry; each callback names the property that changed.
 */
public interface ConfigValueObserver extends UnifiedBusinessObjectObserver {

    void OnKeyChanged();

    void OnOriginalValueChanged();

    void OnOriginalValueStoreNameChanged();

    void OnValueChanged();

    void OnValueStoreNameChanged();

    void OnisDefinedChanged();

    void OnisOverriddenChanged();
}
