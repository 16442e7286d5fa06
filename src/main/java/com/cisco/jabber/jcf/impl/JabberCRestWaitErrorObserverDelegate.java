/*
 * Holds a JabberCRestWaitErrorObserver and forwards the four field-change notifications to it
 * unchanged. getObserver returns the typed observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JabberCRestWaitErrorObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JabberCRestWaitErrorObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private JabberCRestWaitErrorObserver observer = null;

	public JabberCRestWaitErrorObserverDelegate( UnifiedBusinessObjectObserver observer) {
		// Runs before the null check, since super must come first in a Java constructor.
		super(observer);
		if( observer == null ) {
			throw new RuntimeException("JabberCRestWaitErrorDelegate() - null observer");
		}
		// Throws ClassCastException if the argument is not a JabberCRestWaitErrorObserver.
		this.observer = (JabberCRestWaitErrorObserver) observer;
	}

	public void OnCategoryChanged() {
		observer.OnCategoryChanged();
	}

	public void OnCodeChanged() {
		observer.OnCodeChanged();
	}

	public void OnMessageChanged() {
		observer.OnMessageChanged();
	}

	public void OnRequestIDChanged() {
		observer.OnRequestIDChanged();
	}

	@Override 
  public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
