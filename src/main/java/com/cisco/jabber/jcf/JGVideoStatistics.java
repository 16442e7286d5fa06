/*
 * Adds transmit and receive frame sizes and frame rates to the media statistics; its observer type
 * extends the media statistics observer.
 */
package com.cisco.jabber.jcf;

public interface JGVideoStatistics extends JGMediaStatistics {
    int getTransmitFrameWidth(); 

    int getTransmitFrameHeight(); 

    float getTransmittedFramesPerSecond(); 

    int getReceiveFrameWidth(); 

    int getReceiveFrameHeight(); 

    float getReceivedFramesPerSecond(); 

    void addObserver (JGVideoStatisticsObserver observer);

    void removeObserver (JGVideoStatisticsObserver observer);
}
