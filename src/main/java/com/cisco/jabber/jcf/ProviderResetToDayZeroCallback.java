/*
 * Callback receiving a ResetToDayZeroOption that names the kind of reset requested.
 */
package com.cisco.jabber.jcf;

public interface ProviderResetToDayZeroCallback extends UnifiedCallback {
    void InvokeResetToDayZero(ResetToDayZeroOption option);


}
