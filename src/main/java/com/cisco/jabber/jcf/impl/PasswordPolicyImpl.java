/*
 * Exposes a password policy object whose properties are reached through the handle jcfPtr
 * inherited from UnifiedBusinessObjectImpl. Each scalar get or set method passes that handle and
 * this object to the matching SystemServiceModuleJNI call and returns its result unchanged; no
 * property value is kept on the Java side. Observers are attached and detached through a
 * PasswordPolicyJNI instance, whose native register and remove take the same handle. The list of
 * not-acceptable strings is the only property that needs conversion: it crosses as a String array
 * and is copied to or from a List here.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.PasswordPolicy;
import com.cisco.jabber.jcf.PasswordPolicyObserver;

import java.util.ArrayList;
import java.util.List;

public class PasswordPolicyImpl extends UnifiedBusinessObjectImpl implements
		PasswordPolicy {
	/**
	 * Stateless carrier of the native register and remove calls; which observers are attached is
	 * not tracked in this class.
	 */
	private PasswordPolicyJNI myObserver = new PasswordPolicyJNI();

	/**
	 * Class constructor
	 * 
	 * @param cPtr
	 */
	public PasswordPolicyImpl(long cPtr) {
		// No check of cPtr is made in this class, so a zero handle reaches the superclass as is.
		super(cPtr);
	}

	@Override
	public void addObserver(PasswordPolicyObserver observer) {
		// Adding the same observer twice, or removing one that was never added, is left to the
		// native register and remove; neither method guards against it here.
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public void removeObserver(PasswordPolicyObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	@Override
	public boolean getrequireAutoUnlock() {
		// Getters return the module's value directly, so a false or 0 is whatever the module
		// reports, not a default supplied here.
		boolean jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireAutoUnlock(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireAutoUnlock(boolean value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireAutoUnlock(jcfPtr,
				this, value);
	}

	@Override
	public int getrequireAutoUnlockMins() {
		// Counts such as minutes, days and minimums are not range-checked on get or set; zero or
		// negative values pass through as given.
		int jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireAutoUnlockMins(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireAutoUnlockMins(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireAutoUnlockMins(jcfPtr,
				this, value);
	}

	@Override
	public boolean getrequireExpired() {
		boolean jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireExpired(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireExpired(boolean value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireExpired(jcfPtr, this,
				value);
	}

	@Override
	public int getrequireExpiredDays() {
		int jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireExpiredDays(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireExpiredDays(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireExpiredDays(jcfPtr,
				this, value);
	}

	@Override
	public boolean getrequireLock() {
		boolean jcf_return = SystemServiceModuleJNI.PasswordPolicy_getrequireLock(
				jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireLock(boolean value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireLock(jcfPtr, this, value);
	}

	@Override
	public int getrequireLockNumber() {
		int jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireLockNumber(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireLockNumber(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireLockNumber(jcfPtr, this,
				value);
	}

	@Override
	public boolean getrequireMixedCase() {
		boolean jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireMixedCase(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireMixedCase(boolean value) {
		SystemServiceModuleJNI.PasswordPolicy_setrequireMixedCase(jcfPtr, this,
				value);
	}

	@Override
	public boolean getrequireNotAllowDynamicText() {
		boolean jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrequireNotAllowDynamicText(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrequireNotAllowDynamicText(boolean value) {
		SystemServiceModuleJNI
				.PasswordPolicy_setrequireNotAllowDynamicText(jcfPtr, this, value);
	}

	@Override
	public int getminimumSpecial() {
		int jcf_return = SystemServiceModuleJNI.PasswordPolicy_getminimumSpecial(
				jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setminimumSpecial(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setminimumSpecial(jcfPtr, this,
				value);
	}

	@Override
	public int getminimumNumeric() {
		int jcf_return = SystemServiceModuleJNI.PasswordPolicy_getminimumNumeric(
				jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setminimumNumeric(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setminimumNumeric(jcfPtr, this,
				value);
	}

	@Override
	public int getminimumAlpha() {
		int jcf_return = SystemServiceModuleJNI.PasswordPolicy_getminimumAlpha(
				jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setminimumAlpha(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setminimumAlpha(jcfPtr, this, value);
	}

	@Override
	public int getminimumLength() {
		int jcf_return = SystemServiceModuleJNI.PasswordPolicy_getminimumLength(
				jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setminimumLength(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setminimumLength(jcfPtr, this,
				value);
	}

	@Override
	public boolean getnotAcceptableStringsEnable() {
		boolean jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getnotAcceptableStringsEnable(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setnotAcceptableStringsEnable(boolean value) {
		SystemServiceModuleJNI.PasswordPolicy_setnotAcceptableStringsEnable(
				jcfPtr, this, value);
	}

	@Override
	public List<String> getnotAcceptableStrings() {
		// A null array from the module becomes a null list, not an empty one, so callers must
		// check for null. A non-null array is copied element by element into a new ArrayList in
		// the same order: {"abc","123"} gives [abc, 123]. Later changes to that list do not reach
		// the module.
		String jcf_return[] = SystemServiceModuleJNI.PasswordPolicy_getnotAcceptableStrings(
				jcfPtr, this);
		List<String> jcf_return_as_list;

		if (jcf_return != null) {
			int my_length = jcf_return.length;

			jcf_return_as_list = new ArrayList<String>(my_length);
			for (int i = 0; i < my_length; i++) {
				// add(i, ...) appends, because i always equals the list's current size at this
				// point.
				jcf_return_as_list.add(i, jcf_return[i]);
			}
		} else {
			jcf_return_as_list = null;
		}

		return jcf_return_as_list;
	}

	@Override
	public void setnotAcceptableStrings(List<String> value) {
		// Mirrors the getter: a null list is sent as a null array, and an empty list as a
		// zero-length array, so the module can tell the two apart.
		String[] value_as_array = null;
		if (value != null) {
			int my_length = value.size();
			value_as_array = new String[my_length];
			for (int i = 0; i < my_length; i++) {
				// The array is built before the call, so changes made to the list afterwards are
				// not seen by the module.
				value_as_array[i] = value.get(i);
			}
		}
		SystemServiceModuleJNI.PasswordPolicy_setnotAcceptableStrings(jcfPtr,
				this, value_as_array);
	}

	@Override
	public boolean getrestrictReuseLastPasswords() {
		boolean jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrestrictReuseLastPasswords(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrestrictReuseLastPasswords(boolean value) {
		SystemServiceModuleJNI.PasswordPolicy_setrestrictReuseLastPasswords(
				jcfPtr, this, value);
	}

	@Override
	public int getrestrictReuseLastPasswordNumber() {
		int jcf_return = SystemServiceModuleJNI
				.PasswordPolicy_getrestrictReuseLastPasswordNumber(jcfPtr, this);

		return jcf_return;
	}

	@Override
	public void setrestrictReuseLastPasswordNumber(int value) {
		SystemServiceModuleJNI.PasswordPolicy_setrestrictReuseLastPasswordNumber(
				jcfPtr, this, value);
	}

}
