package com.cisco.jabber.jcf;

/**
 * Base of every one-shot callback handed to native code; it carries no methods of its own, so each
 * delegate casts it to the callback type it serves.
 */
public interface UnifiedCallback {
}
