/*
 * Handed to native code as a UnifiedCallback; each stage of the search arrives as its own method
 * call.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Reports the progress of a search for authentication service locations: started, finished, or failed
 * with the reasons.
 */
public interface AuthenticationDiscoveryCallback extends UnifiedCallback {

    void OnLocationDiscoveryFailed(List<ServiceEvent> failures);

    void OnLocationDiscoveryFinished();

    void OnLocationDiscoveryStarted();
}
