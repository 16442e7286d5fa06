/*
 * Passed to Authenticate or AuthenticatorCleanup. Successful authentication has its own method,
 * while clean-up reports through one method whose list holds any failures.
 */
package com.cisco.jabber.jcf;

import java.util.List;

/**
 * Outcome of AuthenticationHandler.Authenticate and AuthenticatorCleanup. Failures come as a list of
 * ServiceEvent, or null when native code passed none.
 */
public interface AuthenticationHandlerCallback extends UnifiedCallback {

    void OnAuthenticated();

    void OnAuthenticationFailed(List<ServiceEvent> failures);

    void OnAuthenticatorCleanedup(List<ServiceEvent> failures);
}
