/*
 * Lets code that holds only a delegate recover the application's UnifiedCallback, which can then
 * be cast to the specific callback interface.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedCallback;

/**
 * Common type of the callback delegates. Native code holds the delegate and calls its On...
 * methods; getCallBack returns the application callback that the delegate forwards to.
 */
public interface CallbackDelegate {

    UnifiedCallback getCallBack();
}
