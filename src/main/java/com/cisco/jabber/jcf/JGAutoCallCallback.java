/*
 * Receives auto-call events; onAutoCallPrepared carries an int second count, the type that
 * JGCall.setAutoCallAfterSecs takes.
 */
package com.cisco.jabber.jcf;

public interface JGAutoCallCallback extends UnifiedCallback{
   
    public void onAutoCallExecuted();
    public void onAutoCallPrepared(int autoCallAfterSecs);
    public void onServerConfigurationPrepared();
}
