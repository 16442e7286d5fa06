/*
 * Receives the outcome of StartupHandler calls. There is one method per success, and for start and
 * login a failure method that carries the ServiceEvent list.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface StartupHandlerCallback extends UnifiedCallback {

    void OnSystemStartFailed(List<ServiceEvent> errors);

    void OnSystemStarted();

    void OnSystemStopped();

    void OnSystemLoginFailed(List<ServiceEvent> errors);

    void OnSystemLoggedOut();

    void OnSystemLoggedIn();
}
