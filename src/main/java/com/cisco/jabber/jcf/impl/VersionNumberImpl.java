/*
 * Exposes a native version number's build, major, middle and minor parts as getters and setters.
 * These call SystemServiceModuleJNI with the inherited jcfPtr, and version observers are
 * registered through this class's own VersionNumberJNI helper.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.VersionNumber;
import com.cisco.jabber.jcf.VersionNumberObserver;

public class VersionNumberImpl extends UnifiedBusinessObjectImpl implements VersionNumber {

    private VersionNumberJNI myObserver=null;

    /**
     * This overload is chosen over the inherited addObserver when the argument's static type is
     * VersionNumberObserver, and it registers with VersionNumberJNI rather than the base helper.
     */
    public void addObserver(VersionNumberObserver observer) {
        myObserver.register(jcfPtr, observer);
    }

    public long getBuild() {
        return SystemServiceModuleJNI.VersionNumber_getBuild(jcfPtr, this);
    }

    public long getMajor() {
        return SystemServiceModuleJNI.VersionNumber_getMajor(jcfPtr, this);
    }

    public long getMiddle() {
        return SystemServiceModuleJNI.VersionNumber_getMiddle(jcfPtr, this);
    }

    public long getMinor() {
        return SystemServiceModuleJNI.VersionNumber_getMinor(jcfPtr, this);
    }

    public void removeObserver(VersionNumberObserver observer) {
        myObserver.remove(jcfPtr, observer);
    }

    /**
     * Setters write straight to the native object; no range check is made on the long value here.
     */
    public void setBuild(long _build) {
        SystemServiceModuleJNI.VersionNumber_setBuild(jcfPtr, this, _build);
    }

    public void setMajor(long _major) {
        SystemServiceModuleJNI.VersionNumber_setMajor(jcfPtr, this, _major);
    }

    public void setMiddle(long _middle) {
        SystemServiceModuleJNI.VersionNumber_setMiddle(jcfPtr, this, _middle);
    }

    public void setMinor(long _minor) {
        SystemServiceModuleJNI.VersionNumber_setMinor(jcfPtr, this, _minor);
    }

    public VersionNumberImpl(long cPtr) {
        super(cPtr);
        myObserver = new VersionNumberJNI();
    }
}
