/*
 * Implements each auto-call callback by only writing its method name to the debug log, so
 * subclasses can override just the callbacks they need.
 */
package com.cisco.jabber.guest.sdk.jcf;

import com.cisco.jabber.guest.sdk.util.Log;
import com.cisco.jabber.jcf.JGAutoCallCallback;

/**
 * The base JCF JGAutoCallCallback interface implementation
 */
class BaseJGAutoCallCallback implements JGAutoCallCallback {
    @Override
    public void onAutoCallExecuted() {
        Log.d("JabberGuestSDK", "BaseJGAutoCallCallback.onAutoCallExecuted");
    }

    @Override
    public void onAutoCallPrepared(int autoCallAfterSecs) {
        // The seconds argument is neither used nor logged.
        Log.d("JabberGuestSDK", "BaseJGAutoCallCallback.onAutoCallPrepared");
    }

    @Override
    public void onServerConfigurationPrepared() {
        Log.d("JabberGuestSDK", "BaseJGAutoCallCallback.onServerConfigurationPrepared");
    }
}
