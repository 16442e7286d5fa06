/*
 * Read-only transmit and receive statistics for one media stream: loss percentages as floats,
 * round trip, packet, jitter and bitrate counters as ints, and the codec used in each direction.
 * Observers registered through addObserver receive a change call for each property.
 */
package com.cisco.jabber.jcf;

public interface JGMediaStatistics extends UnifiedBusinessObject {
    float getTransmitPercentLost(); 

    float getTransmitCumPercentLost(); 

    float getReceivePercentLost(); 

    float getReceiveCumPercentLost(); 

    int getTransmitRoundTrip(); 

    int getSentPackets(); 

    int getTransmitPacketsLost(); 

    int getTransmitJitter(); 

    int getTransmitBitrate(); 

    int getTransmitPacketsReceived(); 

    int getReceivedPackets(); 

    int getReceivePacketsLost(); 

    int getReceiveJitter(); 

    int getReceiveBitrate(); 

    JGCodecStatistics getTransmitCodec(); 

    JGCodecStatistics getReceiveCodec(); 

    void addObserver (JGMediaStatisticsObserver observer);

    void removeObserver (JGMediaStatisticsObserver observer);
}
