/*
 * Wraps a password policy struct object that offers only observer attachment: addObserver and
 * removeObserver pass the inherited jcfPtr and the observer to the native methods of a
 * PasswordPolicyStructJNI instance.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.PasswordPolicyStruct;
import com.cisco.jabber.jcf.PasswordPolicyStructObserver;

public class PasswordPolicyStructImpl extends UnifiedBusinessObjectImpl implements PasswordPolicyStruct {
	private PasswordPolicyStructJNI myObserver = new PasswordPolicyStructJNI();

	/**
	 * Class constructor
	 * 
	 * @param cPtr
	 */
	public PasswordPolicyStructImpl(long cPtr) {
		super(cPtr);
	}

	@Override
	public void addObserver(PasswordPolicyStructObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public void removeObserver(PasswordPolicyStructObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}
}
