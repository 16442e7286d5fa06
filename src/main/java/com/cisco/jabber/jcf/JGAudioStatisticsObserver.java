package com.cisco.jabber.jcf;

/**
 * Observer for the audio statistics; the callbacks are those of the media statistics.
 */
public interface JGAudioStatisticsObserver extends JGMediaStatisticsObserver {
}
