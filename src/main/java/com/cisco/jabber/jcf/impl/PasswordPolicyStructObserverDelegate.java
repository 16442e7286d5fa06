/*
 * Holds one PasswordPolicyStructObserver and returns it from getObserver; it forwards no events,
 * only rejecting a null observer and casting the given one.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.PasswordPolicyStructObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class PasswordPolicyStructObserverDelegate extends
		UnifiedBusinessObjectObserverDelegate {
	private PasswordPolicyStructObserver observer = null;

	public PasswordPolicyStructObserverDelegate(
			UnifiedBusinessObjectObserver businessobjectPasswordPolicyStructobserverDelegate) {
		super(businessobjectPasswordPolicyStructobserverDelegate);
		if (businessobjectPasswordPolicyStructobserverDelegate == null) {
			throw new RuntimeException("PasswordPolicyStructDelegate() - null observer");
		}
		// An observer of another type fails here with ClassCastException, after the superclass
		// constructor has already run.
		observer = (PasswordPolicyStructObserver) businessobjectPasswordPolicyStructobserverDelegate;
	}


	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}

}
