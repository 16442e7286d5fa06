package com.cisco.jabber.jcf;

/**
 * Observer for the two dimensions; each one is reported separately.
 */
public interface JGVideoSizeObserver extends UnifiedBusinessObjectObserver {
    /**
     * this will be called when property Width is changed.
     */
	void OnWidthChanged();
	
    /**
     * this will be called when property Height is changed.
     */
	void OnHeightChanged();
	
}
