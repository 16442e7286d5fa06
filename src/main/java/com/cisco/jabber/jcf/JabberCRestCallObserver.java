package com.cisco.jabber.jcf;

/**
 * Observer for the call request properties, with one callback per setter.
 */
public interface JabberCRestCallObserver extends UnifiedBusinessObjectObserver {
    /**
     * this will be called when property ResourceUri is changed.
     */
	void OnResourceUriChanged();
	
    /**
     * this will be called when property LongpollUri is changed.
     */
	void OnLongpollUriChanged();
	
    /**
     * this will be called when property CallID is changed.
     */
	void OnCallIDChanged();
	
    /**
     * this will be called when property Type is changed.
     */
	void OnTypeChanged();
	
    /**
     * this will be called when property Creds is changed.
     */
	void OnCredsChanged();
	
    /**
     * this will be called when property Iv is changed.
     */
	void OnIvChanged();
	
    /**
     * this will be called when property UseSRTP is changed.
     */
	void OnUseSRTPChanged();
	
    /**
     * this will be called when property RequestID is changed.
     */
	void OnRequestIDChanged();
	
}
