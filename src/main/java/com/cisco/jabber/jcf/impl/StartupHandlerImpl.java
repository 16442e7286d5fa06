/*
 * Wraps a startup handler identified by the handle jcfPtr, which is handed to the superclass. Each
 * operation passes that handle and this object to a static method of SystemServiceModuleJNI and
 * returns its result, either directly or after converting it. FastLogin, Login, Logout, Start and
 * Stop return nothing and take a StartupHandlerCallback, so their outcome can only reach the
 * caller through that callback. Observers are added and removed through one StartupHandlerJNI
 * instance per object, keyed by the same handle.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.StartupHandler;
import com.cisco.jabber.jcf.StartupHandlerCallback;
import com.cisco.jabber.jcf.StartupHandlerObserver;
import com.cisco.jabber.jcf.StartupState;

import java.util.ArrayList;
import java.util.List;

public class StartupHandlerImpl
	extends UnifiedBusinessObjectImpl
	implements StartupHandler
{
	public StartupHandlerImpl (long jcfPtr)
	{
		super(jcfPtr);
	}

	/**
	 * Created once per wrapper, so addObserver and removeObserver go through the same instance for
	 * the same handle.
	 */
	private StartupHandlerJNI myObserver = new StartupHandlerJNI();

    @Override
    public void FastLogin (long prevAccount, StartupHandlerCallback reply) {
        SystemServiceModuleJNI.StartupHandler_FastLogin(this.jcfPtr, this, prevAccount, reply);
    }

    @Override
    public long GetLoginAuthenticator () {
        return SystemServiceModuleJNI.StartupHandler_GetLoginAuthenticator(this.jcfPtr, this);
    }

    @Override
    public String GetProductMode () {
        return SystemServiceModuleJNI.StartupHandler_GetProductMode(this.jcfPtr, this);
    }

    @Override
    public List<Long> GetSelectableAuthenticators () {
    	// Copies the returned array into a list in the same order: {5, 9} becomes [5, 9] and an
    	// empty array gives an empty list, but a null array makes the method return null rather
    	// than an empty list.
    	long[] tempAccounts = SystemServiceModuleJNI.StartupHandler_GetSelectableAuthenticators(this.jcfPtr, this);
    	List<Long> accounts = null;
    	if (tempAccounts != null) {
    		int length = tempAccounts.length;
    		accounts =  new ArrayList<Long>(length);
    		for (int count = 0; count < length; count++) {
    			accounts.add(count, tempAccounts[count]);
    		}
    	}
    	return accounts;
    }

    @Override
    public void Login (long account, StartupHandlerCallback reply) {
        SystemServiceModuleJNI.StartupHandler_Login(this.jcfPtr, this, account, reply);
    }

    @Override
    public void Logout (StartupHandlerCallback reply) {
        SystemServiceModuleJNI.StartupHandler_Logout(this.jcfPtr, this, reply);
    }

    @Override
    public void Start (StartupHandlerCallback reply) {
        SystemServiceModuleJNI.StartupHandler_Start(this.jcfPtr, this, reply);
    }

    @Override
    public void Stop (StartupHandlerCallback reply) {
        SystemServiceModuleJNI.StartupHandler_Stop(this.jcfPtr, this, reply);
    }

    @Override
    public void addObserver (StartupHandlerObserver observer) {
    	this.myObserver.register(this.jcfPtr, observer);
    }

    @Override
    public StartupState getCurrentState () {
        // The raw value from the bridge is mapped to the enum through StartupState.getValue.
        return StartupState.getValue(SystemServiceModuleJNI.StartupHandler_getCurrentState(this.jcfPtr, this));
    }

    @Override
    public void removeObserver (StartupHandlerObserver observer) {
    	this.myObserver.remove(this.jcfPtr, observer);
    }
}
