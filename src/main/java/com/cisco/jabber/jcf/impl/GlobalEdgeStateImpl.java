/*
 * Wraps an object identified by the inherited jcfPtr handle and forwards each query to a static
 * method of SystemServiceModuleJNI, passing both the handle and this wrapper. The numeric codes
 * that come back are turned into result values by GlobalEdgeStateRegistrationResult.getValue or
 * GlobalEdgeStateConnectivityResult.getValue. Observer add and remove go through one
 * GlobalEdgeStateJNI per wrapper instead.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.GlobalEdgeState;
import com.cisco.jabber.jcf.GlobalEdgeStateCallback;
import com.cisco.jabber.jcf.GlobalEdgeStateConnectivityResult;
import com.cisco.jabber.jcf.GlobalEdgeStateObserver;
import com.cisco.jabber.jcf.GlobalEdgeStateRegistrationResult;

public class GlobalEdgeStateImpl extends UnifiedBusinessObjectImpl implements GlobalEdgeState {

    /**
     * Created with the wrapper and shared by addObserver and removeObserver. Both pass jcfPtr, so
     * registration and removal name the same underlying object.
     */
    private GlobalEdgeStateJNI myObserver = new GlobalEdgeStateJNI();

    public GlobalEdgeStateImpl(long cptr) {
        super(cptr);
    }

    @Override
    public GlobalEdgeStateRegistrationResult RegisterForNetworkSensingChange(
            GlobalEdgeStateCallback cb) {

        // The callback is handed over unchanged, and the raw result code is mapped by getValue.
        // What counts as success is defined by GlobalEdgeStateRegistrationResult, not here.
        return  GlobalEdgeStateRegistrationResult.getValue(SystemServiceModuleJNI.GlobalEdgeState_RegisterForNetworkSensingChange(jcfPtr, this, cb));
    }

    @Override
    public GlobalEdgeStateRegistrationResult UnRegisterForNetworkSensingChange(
            GlobalEdgeStateCallback cb) {

        return  GlobalEdgeStateRegistrationResult.getValue(SystemServiceModuleJNI.GlobalEdgeState_UnRegisterForNetworkSensingChange(jcfPtr, this, cb));
    }

    @Override
    public void addObserver(GlobalEdgeStateObserver com_cisco_jabber_jcf_observer) {
        myObserver.register(jcfPtr, com_cisco_jabber_jcf_observer);
    }
    
    @Override
    public GlobalEdgeStateConnectivityResult isEdgeRequired() {

        // The three connectivity queries share one pattern: a code is fetched for this handle and
        // mapped through GlobalEdgeStateConnectivityResult.getValue.
        return  GlobalEdgeStateConnectivityResult.getValue(SystemServiceModuleJNI.GlobalEdgeState_isEdgeRequired(jcfPtr, this));
    }

    @Override
    public GlobalEdgeStateConnectivityResult isInternalConnectivityAvailable() {

        return  GlobalEdgeStateConnectivityResult.getValue(SystemServiceModuleJNI.GlobalEdgeState_isInternalConnectivityAvailable(jcfPtr, this));
    }

    @Override
    public GlobalEdgeStateConnectivityResult isNoConnectivityAvailable() {

        return  GlobalEdgeStateConnectivityResult.getValue(SystemServiceModuleJNI.GlobalEdgeState_isNoConnectivityAvailable(jcfPtr, this));
    }

    @Override
    public void removeObserver(GlobalEdgeStateObserver com_cisco_jabber_jcf_observer) {
        myObserver.remove(jcfPtr, com_cisco_jabber_jcf_observer);
    }
}
