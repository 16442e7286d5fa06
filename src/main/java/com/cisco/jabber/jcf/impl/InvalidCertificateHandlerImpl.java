/*
 * Wraps an invalid-certificate handler identified by jcfPtr. Cache clearing and callback
 * registration go to SystemServiceModuleJNI, and observer changes go to one
 * InvalidCertificateHandlerJNI per wrapper. None of these calls returns a status, so their outcome
 * cannot be seen here.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.InvalidCertificateCallback;
import com.cisco.jabber.jcf.InvalidCertificateHandler;
import com.cisco.jabber.jcf.InvalidCertificateHandlerObserver;

public class InvalidCertificateHandlerImpl extends UnifiedBusinessObjectImpl implements InvalidCertificateHandler {

    private InvalidCertificateHandlerJNI myObserver = new InvalidCertificateHandlerJNI();

    public InvalidCertificateHandlerImpl(long cptr) {
        super(cptr);
    }

    @Override
    public void ClearInvalidCertificateCache() {
        SystemServiceModuleJNI.InvalidCertificateHandler_ClearInvalidCertificateCache(jcfPtr, this);
    }

    @Override
    public void RegisterInvalidCertificateCallback(
            InvalidCertificateCallback cb) {
        // The callback object is passed along with the handle and this wrapper. UnRegister takes
        // the callback in the same way.
        SystemServiceModuleJNI.InvalidCertificateHandler_RegisterInvalidCertificateCallback(jcfPtr, this, cb);
    }

    @Override
    public void UnRegisterInvalidCertificateCallback(
            InvalidCertificateCallback cb) {
        SystemServiceModuleJNI.InvalidCertificateHandler_UnRegisterInvalidCertificateCallback(jcfPtr, this, cb);
    }

    @Override
    public void addObserver(InvalidCertificateHandlerObserver com_cisco_jabber_jcf_observer) {
        myObserver.register(jcfPtr, com_cisco_jabber_jcf_observer);
    }

    @Override
    public void removeObserver(InvalidCertificateHandlerObserver com_cisco_jabber_jcf_observer) {
        myObserver.remove(jcfPtr, com_cisco_jabber_jcf_observer);
    }
}
