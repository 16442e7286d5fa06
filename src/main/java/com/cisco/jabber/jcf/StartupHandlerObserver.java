/*
 * Only the current state is observed, so this is the single callback beyond OnGuidChanged.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for the startup handler; the new state is read back with getCurrentState.
 */
public interface StartupHandlerObserver extends UnifiedBusinessObjectObserver {

    void OnCurrentStateChanged();
}
