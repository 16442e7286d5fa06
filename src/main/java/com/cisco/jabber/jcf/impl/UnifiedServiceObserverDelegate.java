/*
 * Forwards service-level callbacks to a UnifiedServiceObserver, adding
 * OnBulkUpdateInProgressChanged to the base delegate's OnGuidChanged.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;
import com.cisco.jabber.jcf.UnifiedServiceObserver;

public class UnifiedServiceObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

    public UnifiedServiceObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super( observer );
        
        if(observer == null) {
            throw new RuntimeException("UnifiedServiceDelegate() - null observer");
        }
        // Throws ClassCastException if the observer is not a UnifiedServiceObserver; the base
        // class keeps its own reference to the same object under the wider type.
        this.observer = (UnifiedServiceObserver)observer;
    }
	
	/**
	 * Translates to UnifiedServiceObserver.OnBulkUpdateInProgressChanged.
	 */
	public void OnBulkUpdateInProgressChanged() {
        observer.OnBulkUpdateInProgressChanged();
    }
	
    /**
     * Return the observer as base type UnifiedBusinessObjectObserver.
     * Overrides base class definition.
     * 
     * @return The base class UnifiedBusinessObjectObserver
     */
    public UnifiedBusinessObjectObserver getObserver() {
        return observer;
    }

    /**
     * getObserver returns this field, overriding the base version.
     */
    private UnifiedServiceObserver observer = null;

}
