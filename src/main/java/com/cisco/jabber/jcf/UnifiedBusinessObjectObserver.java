/*
 * Every observer interface extends this, so every observer must also implement OnGuidChanged.
 */
package com.cisco.jabber.jcf;

/**
 * Base of every observer of a native object. Callbacks carry no values; the observer reads the new
 * state back from the object.
 */
public interface UnifiedBusinessObjectObserver {

    void OnGuidChanged();
}
