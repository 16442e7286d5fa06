/*
 * Read-only codec details (type, payload type, clock rate, name), with observers told of changes.
 */
package com.cisco.jabber.jcf;

public interface JGCodecStatistics extends UnifiedBusinessObject {
    int getType(); 

    int getPayloadType(); 

    int getClockRate(); 

    String getName(); 

    void addObserver (JGCodecStatisticsObserver observer);

    void removeObserver (JGCodecStatisticsObserver observer);
}
