/*
 * Has one callback per half of the pair, so name changes and value changes can be told apart.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for one name/value pair of server health details.
 */
public interface ServerHealthAdditionalInformationObserver extends UnifiedBusinessObjectObserver {

    void OnNameChanged();

    void OnValueChanged();
}
