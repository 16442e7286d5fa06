/*
 * Turns incoming change events into PasswordPolicyObserver notifications for the one observer
 * fixed by the constructor. Each field-change method forwards to it without arguments. The
 * exception is the not-acceptable-strings change, whose new and old String arrays are copied into
 * lists before forwarding. getObserver hands back that same observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.PasswordPolicyObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;
import java.util.List;

public class PasswordPolicyObserverDelegate extends
		UnifiedBusinessObjectObserverDelegate {
	/**
	 * Set once in the constructor and never reassigned, so it is non-null for every constructed
	 * delegate.
	 */
	private PasswordPolicyObserver observer = null;

	public PasswordPolicyObserverDelegate(
			UnifiedBusinessObjectObserver businessobjectTimeredobserverDelegate) {
		// A Java constructor must call super first, so the null check can only follow it; whatever
		// the superclass does with a null argument happens before this exception.
		super(businessobjectTimeredobserverDelegate);
		if (businessobjectTimeredobserverDelegate == null) {
			throw new RuntimeException("PasswordPolicyDelegate() - null observer");
		}
		// Throws ClassCastException if the argument is some other UnifiedBusinessObjectObserver,
		// so a delegate can only be built around a PasswordPolicyObserver.
		observer = (PasswordPolicyObserver) businessobjectTimeredobserverDelegate;
	}

	public void OnrequireAutoUnlockChanged() {
		observer.OnrequireAutoUnlockChanged();
	}

	public void OnrequireAutoUnlockMinsChanged() {
		observer.OnrequireAutoUnlockMinsChanged();
	}

	public void OnrequireExpiredChanged() {
		observer.OnrequireExpiredChanged();
	}

	public void OnrequireExpiredDaysChanged() {
		observer.OnrequireExpiredDaysChanged();
	}

	public void OnrequireLockChanged() {
		observer.OnrequireLockChanged();
	}

	public void OnrequireLockNumberChanged() {
		observer.OnrequireLockNumberChanged();
	}

	public void OnrequireMixedCaseChanged() {
		observer.OnrequireMixedCaseChanged();
	}

	public void OnrequireNotAllowDynamicTextChanged() {
		observer.OnrequireNotAllowDynamicTextChanged();
	}

	public void OnminimumSpecialChanged() {
		observer.OnminimumSpecialChanged();
	}

	public void OnminimumNumericChanged() {
		observer.OnminimumNumericChanged();
	}

	public void OnminimumAlphaChanged() {
		observer.OnminimumAlphaChanged();
	}

	public void OnminimumLengthChanged() {
		observer.OnminimumLengthChanged();
	}

	public void OnnotAcceptableStringsEnableChanged() {
		observer.OnnotAcceptableStringsEnableChanged();
	}

	/**
	 * Each array is converted on its own, and null stays null rather than becoming an empty list.
	 * For example, params {"a"} with paramsOld null reaches the observer as [a] and null.
	 */
	public void OnnotAcceptableStringsChanged(String params[],
			String paramsOld[]) {

		List<String> params_as_list;
		List<String> paramsOld_as_list;

		if (params != null) {
			int my_length = params.length;

			params_as_list = new ArrayList<String>(my_length);
			for (int i = 0; i < my_length; i++) {
				params_as_list.add(i, params[i]);
			}
		} else {
			params_as_list = null;
		}

		if (paramsOld != null) {
			int my_length = paramsOld.length;

			paramsOld_as_list = new ArrayList<String>(my_length);
			for (int i = 0; i < my_length; i++) {
				paramsOld_as_list.add(i, paramsOld[i]);
			}
		} else {
			paramsOld_as_list = null;
		}
		observer.OnnotAcceptableStringsChanged(params_as_list,
				paramsOld_as_list);
	}

	public void OnrestrictReuseLastPasswordsChanged() {
		observer.OnrestrictReuseLastPasswordsChanged();
	}

	public void OnrestrictReuseLastPasswordNumberChanged() {
		observer.OnrestrictReuseLastPasswordNumberChanged();
	}

	/**
	 * Returns the same object passed to the constructor, typed as the base observer.
	 */
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}

}
