/*
 * A read-only endpoint. Observers added with addObserver hear of host or port changes and are
 * detached with removeObserver.
 */
package com.cisco.jabber.jcf;

/**
 * Host and port of one place where an authentication service can be reached.
 */
public interface AuthenticationServiceLocation extends UnifiedBusinessObject {

    void addObserver(AuthenticationServiceLocationObserver observer);

    String getHost();

    long getPort();

    void removeObserver(AuthenticationServiceLocationObserver observer);
}
