package com.cisco.jabber.jcf;

/**
 * MRA Policy provider callback.
 */
public interface MRAPolicyCallback extends UnifiedCallback {
    /**
     * This carries no argument. The receiver must query the handler again for the new policy.
     */
    void OnMRAPolicyChanged();

}
