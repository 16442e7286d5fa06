package com.cisco.jabber.jcf;

import java.util.List;

/**
 * There is one callback per PasswordPolicy attribute. Only the notAcceptableStrings change passes
 * the old and new lists. Every other callback passes nothing, so the observer must re-read the
 * value through the PasswordPolicy getters.
 */
public interface PasswordPolicyObserver extends UnifiedBusinessObjectObserver {
    /**
     * The minimumAlpha attribute has changed.
     */
    void OnminimumAlphaChanged();

    /**
     * The minimumLength attribute has changed.
     */
    void OnminimumLengthChanged();

    /**
     * The minimumNumeric attribute has changed.
     */
    void OnminimumNumericChanged();

    /**
     * The minimumSpecial attribute has changed.
     */
    void OnminimumSpecialChanged();

    /**
     * The notAcceptableStrings attribute has changed.
     */
    void OnnotAcceptableStringsChanged(List<String> oldVal, List<String> newVal);

    /**
     * The notAcceptableStringsEnable attribute has changed.
     */
    void OnnotAcceptableStringsEnableChanged();

    /**
     * The requireAutoUnlock attribute has changed.
     */
    void OnrequireAutoUnlockChanged();

    /**
     * The requireAutoUnlockMins attribute has changed.
     */
    void OnrequireAutoUnlockMinsChanged();

    /**
     * The requireExpired attribute has changed.
     */
    void OnrequireExpiredChanged();

    /**
     * The requireExpiredDays attribute has changed.
     */
    void OnrequireExpiredDaysChanged();

    /**
     * The requireLock attribute has changed.
     */
    void OnrequireLockChanged();

    /**
     * The requireLockNumber attribute has changed.
     */
    void OnrequireLockNumberChanged();

    /**
     * The requireMixedCase attribute has changed.
     */
    void OnrequireMixedCaseChanged();

    /**
     * The requireNotAllowDynamicText attribute has changed.
     */
    void OnrequireNotAllowDynamicTextChanged();

    /**
     * The restrictReuseLastPasswordNumber attribute has changed.
     */
    void OnrestrictReuseLastPasswordNumberChanged();

    /**
     * The restrictReuseLastPasswords attribute has changed.
     */
    void OnrestrictReuseLastPasswordsChanged();

}
