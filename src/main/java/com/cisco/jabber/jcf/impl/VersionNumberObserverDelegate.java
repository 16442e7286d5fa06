/*
 * Forwards version-number change callbacks to a VersionNumberObserver, one method for each of the
 * build, major, middle and minor parts. The inherited OnGuidChanged still goes through the base
 * delegate.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;
import com.cisco.jabber.jcf.VersionNumberObserver;

public class VersionNumberObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

    public VersionNumberObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super( observer );
        
        if ( observer == null ) {
            throw new RuntimeException("VersionNumberDelegate() - null observer");
        }
        // The base constructor already stores the observer as UnifiedBusinessObjectObserver; this
        // cast stores a typed copy and throws ClassCastException for any other observer type.
        this.observer = (VersionNumberObserver)observer;
    }

    /**
     * Translates to VersionNumberObserver.OnBuildChanged.
     */
    public void OnBuildChanged( ) {
        observer.OnBuildChanged( );
    }

    /**
     * Translates to VersionNumberObserver.OnMajorChanged.
     */
    public void OnMajorChanged( ) {
        observer.OnMajorChanged( );
    }

    /**
     * Translates to VersionNumberObserver.OnMiddleChanged.
     */
    public void OnMiddleChanged( ) {
        observer.OnMiddleChanged( );
    }

    /**
     * Translates to VersionNumberObserver.OnMinorChanged.
     */
    public void OnMinorChanged( ) {
        observer.OnMinorChanged( );
    }
    
    /**
     * Return the observer as base type UnifiedBusinessObjectObserver.
     * 
     * @return The base class UnifiedBusinessObjectObserver
     */
    public UnifiedBusinessObjectObserver getObserver() {
        // Returns this class's typed field, which refers to the same object the base class holds.
        return observer;
    }

    private VersionNumberObserver observer = null;    
}
