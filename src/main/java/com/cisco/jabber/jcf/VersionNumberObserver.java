/*
 * One callback per VersionNumber part, each carrying no value and named after the part that
 * changed.
 */
package com.cisco.jabber.jcf;

public interface VersionNumberObserver extends UnifiedBusinessObjectObserver {

    void OnMinorChanged();

    void OnMajorChanged();

    void OnMiddleChanged();

    void OnBuildChanged();
}
