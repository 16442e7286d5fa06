/*
 * Holds a JGAutoCallCallback, relays its three events to it unchanged and returns it from
 * getCallBack.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGAutoCallCallback;
import com.cisco.jabber.jcf.UnifiedCallback;

public class JGAutoCallCallbackDelegate implements CallbackDelegate {

    private JGAutoCallCallback callback = null;

    public JGAutoCallCallbackDelegate(UnifiedCallback callback) {

        // A null callback is rejected at once, and any other type fails the cast.
        if (callback == null)
            throw new RuntimeException("JGAutoCallCallbackDelegate() - null callback");

        this.callback = (JGAutoCallCallback) callback;
    }

    public UnifiedCallback getCallBack() {
        return callback;
    }

    public void onAutoCallExecuted() {
        callback.onAutoCallExecuted();
    }

    /**
     * autocallStatus is passed through without range checks or mapping, so its meaning is left to
     * the callback.
     */
    public void onAutoCallPrepared(int autocallStatus) {
        callback.onAutoCallPrepared(autocallStatus);
    }

    public void onServerConfigurationPrepared() {
        callback.onServerConfigurationPrepared();
    }
}
