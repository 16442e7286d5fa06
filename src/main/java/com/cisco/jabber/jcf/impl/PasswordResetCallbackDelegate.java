/*
 * Forwards password reset results to a PasswordResetCallback fixed at construction. The three
 * change and verification results pass their success flag and error message unchanged. The policy
 * and expiry events arrive as long values that are turned into Java objects first: the policy
 * handle through forge on the ObjectFoundry singleton, and the state through
 * PasswordState.getValue.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.PasswordPolicy;
import com.cisco.jabber.jcf.PasswordResetCallback;
import com.cisco.jabber.jcf.PasswordState;
import com.cisco.jabber.jcf.UnifiedCallback;

public class PasswordResetCallbackDelegate implements CallbackDelegate {
	private PasswordResetCallback callback = null;

	public PasswordResetCallbackDelegate(UnifiedCallback callback) {
		if (callback == null) {
			throw new RuntimeException("PasswordResetCallbackDelegate() - null callback");
		}
		this.callback = (PasswordResetCallback) callback;
	}

	public void OnUserPasswordChanged(boolean isSuccess, String errorMsg) {
		callback.OnUserPasswordChanged(isSuccess, errorMsg);
	}

	public void OnOldPasswordVerified(boolean isSuccess, String errorMsg) {
		callback.OnOldPasswordVerified(isSuccess, errorMsg);
	}

	public void OnNewPasswordVerified(boolean isSuccess, String errorMsg) {
		callback.OnNewPasswordVerified(isSuccess, errorMsg);
	}

	public void OnPasswordPolicyRulesRetrieved(long policyCPtr) {
		// The forged object is cast to PasswordPolicy, so a handle that forges to another type
		// throws ClassCastException here.
		callback.OnPasswordPolicyRulesRetrieved((PasswordPolicy)ObjectFoundry.getInstance().forge(policyCPtr));
	}

	public void OnPasswordExpired(long policyCPtr, long state, String errorMsg) {
		callback.OnPasswordExpired((PasswordPolicy)ObjectFoundry.getInstance().forge(policyCPtr), PasswordState.getValue(state), errorMsg);
	}	

	@Override
	public UnifiedCallback getCallBack() {
		return callback;
	}
}
