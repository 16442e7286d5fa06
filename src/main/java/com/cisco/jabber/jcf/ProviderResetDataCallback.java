package com.cisco.jabber.jcf;

/**
 * provider implemented callback included in the providerCallback
 */
public interface ProviderResetDataCallback extends UnifiedCallback {

    /* * Invoked when pcc clear or reset jcf * */
    void InvokeResetData(ResetDataOption option);

}
