/*
 * Declares no methods of its own and only extends UnifiedCallback.
 */
package com.cisco.jabber.jcf;

public interface InvalidCertCallback extends UnifiedCallback{
    
    
}
