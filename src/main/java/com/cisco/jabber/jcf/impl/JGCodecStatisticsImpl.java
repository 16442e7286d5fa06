/*
 * Wraps a native codec-statistics record: the clock-rate, name, payload-type and type getters each
 * query native code through the inherited jcfPtr handle, and observer add and remove go through a
 * JGCodecStatisticsJNI helper with that handle.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGCodecStatistics;
import com.cisco.jabber.jcf.JGCodecStatisticsObserver;

public class JGCodecStatisticsImpl extends UnifiedBusinessObjectImpl implements JGCodecStatistics {

	private JGCodecStatisticsJNI myObserver = new JGCodecStatisticsJNI();

	public JGCodecStatisticsImpl (long ptr) {
		super(ptr);
	}

	public void addObserver (JGCodecStatisticsObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public int getClockRate () {
		return JabberCServiceModuleJNI.JGCodecStatistics_getClockRate(jcfPtr, this);
	}

	public String getName () {
		return JabberCServiceModuleJNI.JGCodecStatistics_getName(jcfPtr, this);
	}

	public int getPayloadType () {
		return JabberCServiceModuleJNI.JGCodecStatistics_getPayloadType(jcfPtr, this);
	}

	/**
	 * Returns the raw integer from native code, with no enum mapping applied.
	 */
	public int getType () {
		return JabberCServiceModuleJNI.JGCodecStatistics_getType(jcfPtr, this);
	}

	public void removeObserver (JGCodecStatisticsObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

}
