package com.cisco.jabber.jcf;

/**
 * Observer for the event, SDP and error properties of a wait event.
 */
public interface JabberCRestWaitEventObserver extends UnifiedBusinessObjectObserver {
    /**
     * this will be called when property Event is changed.
     */
	void OnEventChanged();
	
    /**
     * this will be called when property Sdp is changed.
     */
	void OnSdpChanged();
	
    /**
     * this will be called when property Error is changed.
     */
	void OnErrorChanged();
	
}
