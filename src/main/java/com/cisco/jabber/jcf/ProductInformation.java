package com.cisco.jabber.jcf;

/**
 * This holds a single version attribute.
 */
public interface ProductInformation extends UnifiedBusinessObject {
    VersionNumber getVersion();
    void setVersion(VersionNumber value);

    /**
     * Adds a listener for notifications.
     */
    void addObserver(ProductInformationObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(ProductInformationObserver listener);

}
