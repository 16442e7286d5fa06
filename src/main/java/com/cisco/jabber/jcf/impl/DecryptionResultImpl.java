/*
 * Wraps a native decryption result, named by the inherited jcfPtr. Data and a success flag are
 * read and written through SystemServiceModuleJNI, with the data kept as a char array in both
 * directions. Observers go through a per-instance DecryptionResultJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.DecryptionResult;
import com.cisco.jabber.jcf.DecryptionResultObserver;

public class DecryptionResultImpl extends UnifiedBusinessObjectImpl implements DecryptionResult {
	private DecryptionResultJNI myObserver = new DecryptionResultJNI();

	public DecryptionResultImpl(long jcfPtr) {
		super(jcfPtr);		
	}

	public void addObserver(DecryptionResultObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	/**
	 * Returns the data as a char array, which the caller can clear after use.
	 */
	public char[] getDecryptedData() {
		return SystemServiceModuleJNI.DecryptionResult_getDecryptedData(jcfPtr, this);
	}

	public boolean getResult() {
		return SystemServiceModuleJNI.DecryptionResult_getResult(jcfPtr, this);
	}

	public void removeObserver(DecryptionResultObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	/**
	 * The array reference is handed to native code as given.
	 */
	public void setDecryptedData(char[] data) {
		SystemServiceModuleJNI.DecryptionResult_setDecryptedData(jcfPtr, this, data);
	}

	public void setResult(boolean result) {
		SystemServiceModuleJNI.DecryptionResult_setResult(jcfPtr, this, result);
	}
}
