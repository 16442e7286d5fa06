/*
 * Width and height of a video, with observers told when either changes.
 */
package com.cisco.jabber.jcf;

public interface JGVideoSize extends UnifiedBusinessObject {
    long getWidth(); 

    long getHeight(); 

    void addObserver (JGVideoSizeObserver observer);

    void removeObserver (JGVideoSizeObserver observer);
}
