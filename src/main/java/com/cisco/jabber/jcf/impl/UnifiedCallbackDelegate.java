package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedCallback;

/**
 * Holds the callback that native code reaches through this delegate; the delegate is never built
 * without a callback.
 */
public class UnifiedCallbackDelegate implements com.cisco.jabber.jcf.impl.CallbackDelegate {
    
    public UnifiedCallbackDelegate(UnifiedCallback callback) {
        if (callback == null) {
            throw new RuntimeException("UnifiedCallbackDelegate() - null callback");
        }
        this.callback = callback;
    }

    /**
     * Return the callback as base type UnifiedCallback.
     * Note this method is provided to support polymorphism.
     * 
     * @return The base class UnifiedCallback
     */
    public UnifiedCallback getCallBack() {
        return callback;
    }
    
    private UnifiedCallback callback = null;
}
