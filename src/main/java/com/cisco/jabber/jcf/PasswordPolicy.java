/*
 * Exposes password rules as get and set pairs on a UnifiedBusinessObject, alongside observer
 * registration; PasswordPolicyObserver declares one change callback for each attribute here.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface PasswordPolicy extends UnifiedBusinessObject {
    int getminimumAlpha();
    void setminimumAlpha(int value);

    int getminimumLength();
    void setminimumLength(int value);

    int getminimumNumeric();
    void setminimumNumeric(int value);

    int getminimumSpecial();
    void setminimumSpecial(int value);

    /**
     * Change notification for this list alone carries old and new values; the other attributes'
     * callbacks take no arguments.
     */
    List<String> getnotAcceptableStrings();
    void setnotAcceptableStrings(List<String> value);

    boolean getnotAcceptableStringsEnable();
    void setnotAcceptableStringsEnable(boolean value);

    /**
     * Several numeric settings sit beside a boolean of related name, such as requireAutoUnlock
     * with requireAutoUnlockMins and requireLock with requireLockNumber.
     */
    boolean getrequireAutoUnlock();
    void setrequireAutoUnlock(boolean value);

    int getrequireAutoUnlockMins();
    void setrequireAutoUnlockMins(int value);

    boolean getrequireExpired();
    void setrequireExpired(boolean value);

    int getrequireExpiredDays();
    void setrequireExpiredDays(int value);

    boolean getrequireLock();
    void setrequireLock(boolean value);

    int getrequireLockNumber();
    void setrequireLockNumber(int value);

    boolean getrequireMixedCase();
    void setrequireMixedCase(boolean value);

    boolean getrequireNotAllowDynamicText();
    void setrequireNotAllowDynamicText(boolean value);

    int getrestrictReuseLastPasswordNumber();
    void setrestrictReuseLastPasswordNumber(int value);

    boolean getrestrictReuseLastPasswords();
    void setrestrictReuseLastPasswords(boolean value);

    /**
     * Adds a listener for notifications.
     */
    void addObserver(PasswordPolicyObserver listener);

    /**
     * Removes a listener from the object.
     */
    void removeObserver(PasswordPolicyObserver listener);

}
