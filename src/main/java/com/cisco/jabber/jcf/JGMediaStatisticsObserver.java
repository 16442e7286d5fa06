package com.cisco.jabber.jcf;

/**
 * Observer for the media statistics properties. Each callback matches one getter of the statistics
 * object.
 */
public interface JGMediaStatisticsObserver extends UnifiedBusinessObjectObserver {
    /**
     * this will be called when property TransmitPercentLost is changed.
     */
	void OnTransmitPercentLostChanged();
	
    /**
     * this will be called when property TransmitCumPercentLost is changed.
     */
	void OnTransmitCumPercentLostChanged();
	
    /**
     * this will be called when property ReceivePercentLost is changed.
     */
	void OnReceivePercentLostChanged();
	
    /**
     * this will be called when property ReceiveCumPercentLost is changed.
     */
	void OnReceiveCumPercentLostChanged();
	
    /**
     * this will be called when property TransmitRoundTrip is changed.
     */
	void OnTransmitRoundTripChanged();
	
    /**
     * this will be called when property SentPackets is changed.
     */
	void OnSentPacketsChanged();
	
    /**
     * this will be called when property TransmitPacketsLost is changed.
     */
	void OnTransmitPacketsLostChanged();
	
    /**
     * this will be called when property TransmitJitter is changed.
     */
	void OnTransmitJitterChanged();
	
    /**
     * this will be called when property TransmitBitrate is changed.
     */
	void OnTransmitBitrateChanged();
	
    /**
     * this will be called when property TransmitPacketsReceived is changed.
     */
	void OnTransmitPacketsReceivedChanged();
	
    /**
     * this will be called when property ReceivedPackets is changed.
     */
	void OnReceivedPacketsChanged();
	
    /**
     * this will be called when property ReceivePacketsLost is changed.
     */
	void OnReceivePacketsLostChanged();
	
    /**
     * this will be called when property ReceiveJitter is changed.
     */
	void OnReceiveJitterChanged();
	
    /**
     * this will be called when property ReceiveBitrate is changed.
     */
	void OnReceiveBitrateChanged();
	
    /**
     * this will be called when property TransmitCodec is changed.
     */
	void OnTransmitCodecChanged();
	
    /**
     * this will be called when property ReceiveCodec is changed.
     */
	void OnReceiveCodecChanged();
	
}
