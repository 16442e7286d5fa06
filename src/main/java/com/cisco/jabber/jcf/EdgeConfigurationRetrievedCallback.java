/*
 * A one-shot UnifiedCallback whose only method receives a single EdgeConfigRetrieveResult value.
 */
package com.cisco.jabber.jcf;

/**
 * Told once the edge (remote access) configuration has been retrieved, with the result.
 */
public interface EdgeConfigurationRetrievedCallback extends UnifiedCallback {

    void OnEdgeConfigurationRetrieved(EdgeConfigRetrieveResult edgeConfigRetrieveResult);
}
