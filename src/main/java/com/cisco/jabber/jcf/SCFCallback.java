package com.cisco.jabber.jcf;

public interface SCFCallback extends UnifiedCallback {

    /**
     * This takes no arguments. It signals only that the user authentication step has completed.
     */
    void onUserAuthenticated();

    /* * Invoked when serviceHandlerScf.registerUnifiedCallback(userCallback); this call is completed * */
    void onApplicationStartupCompleted();
}
