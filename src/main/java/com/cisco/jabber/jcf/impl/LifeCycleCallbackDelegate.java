/*
 * Relays life-cycle notifications to a LifeCycleCallback held from construction. Methods that
 * receive an array first turn it into an ArrayList: strings are copied as they are, and each long
 * is turned into a ServiceEvent by ObjectFoundry.forge. A null array reaches the callback as a
 * null list, not an empty one. Methods without data forward straight through.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.LifeCycleCallback;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.UnifiedCallback;

import java.util.ArrayList;

public class LifeCycleCallbackDelegate implements CallbackDelegate {
    /**
     * Set once in the constructor and never null after it returns.
     */
    private LifeCycleCallback callback = null;

    /**
     * A null argument throws RuntimeException; a callback that is not a LifeCycleCallback makes
     * the cast below throw ClassCastException.
     */
    public LifeCycleCallbackDelegate(UnifiedCallback callBack) {
        if (callBack == null) {
            throw new RuntimeException("LifeCycleCallbackDelegate() - null callback");
        }
        callback = (LifeCycleCallback)callBack;
    }

    @Override
    public UnifiedCallback getCallBack() {
        return callback;
    }

    /**
     * Sites of {"a","b"} arrive as a list [a, b]; an empty array gives an empty list, and a null
     * array gives null.
     */
    public void OnMeetingSiteSelectionRequired(String[] sites) {
        ArrayList<String> srList = null;
        if (sites != null) {
            srList = new ArrayList<String>(sites.length);
            for (int i = 0; i < sites.length; i++) {
                // Adding at index i when the list already holds i elements appends, so the array
                // order is kept.
                srList.add(i, sites[i]);
            }
    	}
        callback.OnMeetingSiteSelectionRequired(srList);
    }
    public void OnUserProfileEmailAddressRequired(long[] events) {
        ArrayList<ServiceEvent> srList = null;
        if (events != null) {
            srList = new ArrayList<ServiceEvent>(events.length);
            for (int i = 0; i < events.length; i++) {
                // Each long goes through the shared ObjectFoundry instance; if forge returns
                // something that is not a ServiceEvent, the cast throws ClassCastException.
                ServiceEvent gc = (ServiceEvent)ObjectFoundry.getInstance().forge(events[i]);
                srList.add(i, gc);
            }
        }
    	callback.OnUserProfileEmailAddressRequired(srList);
    }
    
    /**
     * The credentials value is forwarded unchanged, next to the converted event list.
     */
    public void OnCredentialsRequired(long credentialsValue, long[] events) {
        ArrayList<ServiceEvent> srList = null;
        if (events != null) {
            srList = new ArrayList<ServiceEvent>(events.length);
            for (int i = 0; i < events.length; i++) {
                ServiceEvent gc = (ServiceEvent)ObjectFoundry.getInstance().forge(events[i]);
                srList.add(i, gc);
            }
        }
    	callback.OnCredentialsRequired(credentialsValue, srList);
    }
    public void OnLocalAuthenticationRequired() {
        callback.OnLocalAuthenticationRequired();
    }
    public void OnSSOBrowserRequired() {
        callback.OnSSOBrowserRequired();
    }
    public void OnSignInRequired(long[] events) {
        ArrayList<ServiceEvent> srList = null;
        if (events != null) {
            srList = new ArrayList<ServiceEvent>(events.length);
            for (int i = 0; i < events.length; i++) {
                ServiceEvent gc = (ServiceEvent)ObjectFoundry.getInstance().forge(events[i]);
                srList.add(i, gc);
            }
        }
        callback.OnSignInRequired(srList);
    }
    public void OnSignedIn() {
        callback.OnSignedIn();
    }

}
