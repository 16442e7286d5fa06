/*
 * Holds a JGVideoSizeObserver and forwards height and width change notifications to it;
 * getObserver returns that typed observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JGVideoSizeObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JGVideoSizeObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private JGVideoSizeObserver observer = null;

	public JGVideoSizeObserverDelegate( UnifiedBusinessObjectObserver observer) {
		// The superclass constructor runs before the null check, because Java requires super to
		// come first.
		super(observer);
		if( observer == null ) {
			throw new RuntimeException("JGVideoSizeDelegate() - null observer");
		}
		// Throws ClassCastException if the argument is not a JGVideoSizeObserver.
		this.observer = (JGVideoSizeObserver) observer;
	}

	public void OnHeightChanged() {
		observer.OnHeightChanged();
	}

	public void OnWidthChanged() {
		observer.OnWidthChanged();
	}

	@Override 
  public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
