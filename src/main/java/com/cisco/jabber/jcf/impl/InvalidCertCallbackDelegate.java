/*
 * Stores an InvalidCertCallback behind the CallbackDelegate interface and returns it from
 * getCallBack. It forwards no callback methods.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.InvalidCertCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class InvalidCertCallbackDelegate implements CallbackDelegate {

    private InvalidCertCallback callback = null;

    public InvalidCertCallbackDelegate(UnifiedCallback callback) {

        // Null fails fast here, and a callback of any other type fails the cast.
        if (callback == null)
            throw new RuntimeException("InvalidCertCallbackDelegate() - null callback");

        this.callback = (InvalidCertCallback) callback;
    }

    public UnifiedCallback getCallBack() {
        return callback;
    }
}
