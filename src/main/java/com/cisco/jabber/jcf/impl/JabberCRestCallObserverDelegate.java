/*
 * Holds a JabberCRestCallObserver and forwards one no-argument notification per REST call field to
 * it. getObserver returns the typed observer.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.JabberCRestCallObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class JabberCRestCallObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private JabberCRestCallObserver observer = null;

	public JabberCRestCallObserverDelegate( UnifiedBusinessObjectObserver observer) {
		// The superclass constructor sees the argument before the null check, because super must
		// be called first.
		super(observer);
		if( observer == null ) {
			throw new RuntimeException("JabberCRestCallDelegate() - null observer");
		}
		// Throws ClassCastException if the argument is not a JabberCRestCallObserver.
		this.observer = (JabberCRestCallObserver) observer;
	}

	/**
	 * This and the following On methods forward directly, with no filtering or thread change.
	 */
	public void OnCallIDChanged() {
		observer.OnCallIDChanged();
	}

	public void OnCredsChanged() {
		observer.OnCredsChanged();
	}

	public void OnIvChanged() {
		observer.OnIvChanged();
	}

	public void OnLongpollUriChanged() {
		observer.OnLongpollUriChanged();
	}

	public void OnRequestIDChanged() {
		observer.OnRequestIDChanged();
	}

	public void OnResourceUriChanged() {
		observer.OnResourceUriChanged();
	}

	public void OnTypeChanged() {
		observer.OnTypeChanged();
	}

	public void OnUseSRTPChanged() {
	  observer.OnUseSRTPChanged();
	}

	@Override 
  public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}
}
