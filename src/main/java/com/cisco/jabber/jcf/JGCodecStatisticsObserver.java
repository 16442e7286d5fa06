package com.cisco.jabber.jcf;

/**
 * Observer for codec statistics properties; there is one callback per getter.
 */
public interface JGCodecStatisticsObserver extends UnifiedBusinessObjectObserver {
    /**
     * this will be called when property Type is changed.
     */
	void OnTypeChanged();
	
    /**
     * this will be called when property PayloadType is changed.
     */
	void OnPayloadTypeChanged();
	
    /**
     * this will be called when property ClockRate is changed.
     */
	void OnClockRateChanged();
	
    /**
     * this will be called when property Name is changed.
     */
	void OnNameChanged();
	
}
