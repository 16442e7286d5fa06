package com.cisco.jabber.jcf;

/**
 * Observer for the invalid-certificate handler. Prompts arrive through the registered callbacks, so
 * only the base callbacks apply.
 */
public interface InvalidCertificateHandlerObserver extends UnifiedBusinessObjectObserver {
}
