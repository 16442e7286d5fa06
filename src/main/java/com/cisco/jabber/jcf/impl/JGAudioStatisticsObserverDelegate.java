/*
 * Keeps a JGAudioStatisticsObserver on top of JGMediaStatisticsObserverDelegate and returns it
 * from getObserver.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGAudioStatisticsObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JGAudioStatisticsObserverDelegate extends JGMediaStatisticsObserverDelegate {

    private JGAudioStatisticsObserver observer = null;

    public JGAudioStatisticsObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super(observer);

        // The null check can only follow super(observer). An observer of another type fails the
        // cast.
        if (observer == null)
            throw new RuntimeException("JGAudioStatisticsDelegate() - null observer");

        this.observer = (JGAudioStatisticsObserver) observer;
    }

    public UnifiedBusinessObjectObserver getObserver() {
        return observer;
    }
}
