/*
 * Adds only observer registration, typed to JGAudioStatisticsObserver, on top of the inherited
 * media figures.
 */
package com.cisco.jabber.jcf;

/**
 * Media statistics of the audio stream of a call; all figures come from JGMediaStatistics.
 */
public interface JGAudioStatistics extends JGMediaStatistics {

    void addObserver(JGAudioStatisticsObserver observer);

    void removeObserver(JGAudioStatisticsObserver observer);
}
