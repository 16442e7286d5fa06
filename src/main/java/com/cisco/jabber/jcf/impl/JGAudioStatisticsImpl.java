/*
 * Adds audio-specific observer registration on top of JGMediaStatisticsImpl. addObserver and
 * removeObserver share one JGAudioStatisticsJNI and pass the inherited jcfPtr handle.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGAudioStatistics;
import com.cisco.jabber.jcf.JGAudioStatisticsObserver;

public class JGAudioStatisticsImpl extends JGMediaStatisticsImpl implements JGAudioStatistics {

    private JGAudioStatisticsJNI myObserver = new JGAudioStatisticsJNI();

    public JGAudioStatisticsImpl(long cptr) {
        super(cptr);
    }

    @Override
    public void addObserver(JGAudioStatisticsObserver com_cisco_jabber_jcf_observer) {
        myObserver.register(jcfPtr, com_cisco_jabber_jcf_observer);
    }

    @Override
    public void removeObserver(JGAudioStatisticsObserver com_cisco_jabber_jcf_observer) {
        myObserver.remove(jcfPtr, com_cisco_jabber_jcf_observer);
    }
}
