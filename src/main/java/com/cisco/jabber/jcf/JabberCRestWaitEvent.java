/*
 * One wait event: an event name, SDP text and a JabberCRestWaitError.
 * JGCallObserver.OnEventChanged receives old and new lists of these.
 */
package com.cisco.jabber.jcf;

public interface JabberCRestWaitEvent extends UnifiedBusinessObject {
    String getEvent(); 
    void setEvent(String newValue);

    String getSdp(); 
    void setSdp(String newValue);

    JabberCRestWaitError getError(); 
    void setError(JabberCRestWaitError newValue);

    void addObserver (JabberCRestWaitEventObserver observer);

    void removeObserver (JabberCRestWaitEventObserver observer);
}
