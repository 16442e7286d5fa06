/*
 * Has one callback only, since the version is the only property observed here.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for the product information; the new version is read back from it.
 */
public interface ProductInformationObserver extends UnifiedBusinessObjectObserver {

    void OnVersionChanged();
}
