package com.cisco.jabber.guest.api;

/**
 * Non-instantiable holder class.
 */
public final class ResourceIds {

    /**
     * Prevent instantiation.
     */
    private ResourceIds()
    {
    }
}
