package com.cisco.jabber.jcf;

/**
 * Observer for the video-only properties. The inherited callbacks cover the shared media counters.
 */
public interface JGVideoStatisticsObserver extends JGMediaStatisticsObserver {
    /**
     * this will be called when property TransmitFrameWidth is changed.
     */
	void OnTransmitFrameWidthChanged();
	
    /**
     * this will be called when property TransmitFrameHeight is changed.
     */
	void OnTransmitFrameHeightChanged();
	
    /**
     * this will be called when property TransmittedFramesPerSecond is changed.
     */
	void OnTransmittedFramesPerSecondChanged();
	
    /**
     * this will be called when property ReceiveFrameWidth is changed.
     */
	void OnReceiveFrameWidthChanged();
	
    /**
     * this will be called when property ReceiveFrameHeight is changed.
     */
	void OnReceiveFrameHeightChanged();
	
    /**
     * this will be called when property ReceivedFramesPerSecond is changed.
     */
	void OnReceivedFramesPerSecondChanged();
	
}
