/*
 * A version number made of major, middle, minor and build parts, each with a setter and a getter.
 * Changes to each part are reported through VersionNumberObserver.
 */
package com.cisco.jabber.jcf;

public interface VersionNumber extends UnifiedBusinessObject {

    void setMajor(long major);

    long getMajor();

    void setMinor(long minor);

    long getMinor();

    void setMiddle(long middle);

    long getMiddle();

    void setBuild(long build);

    long getBuild();

    void addObserver(VersionNumberObserver observer);

    void removeObserver(VersionNumberObserver observer);
}
