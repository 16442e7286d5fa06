package com.cisco.jabber.jcf;

/**
 * This exposes only observer registration and no attribute accessors.
 */
public interface PasswordPolicyStruct extends UnifiedBusinessObject {

    /**
     * Adds a listener for notifications.
     */
    void addObserver(PasswordPolicyStructObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(PasswordPolicyStructObserver listener);

}
