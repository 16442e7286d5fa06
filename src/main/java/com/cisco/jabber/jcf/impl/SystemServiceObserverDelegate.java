/*
 * Adapts callbacks for the system service into calls on a SystemServiceObserver, keeping a typed
 * reference to the observer it was built with. Most methods take no arguments and forward the call
 * unchanged. The four methods that receive arrays first turn them into ArrayLists: strings are
 * copied as they are, and each long is passed through ObjectFoundry.getInstance().forge to get a
 * ServerAddress, ServerHealthInformation or ServiceEvent. Each level of the delegate hierarchy
 * stores its own private, differently typed reference to the same observer, and getObserver here
 * returns this class's copy.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServerAddress;
import com.cisco.jabber.jcf.ServerHealthInformation;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.SystemServiceObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;

public class SystemServiceObserverDelegate extends UnifiedServiceObserverDelegate {

    /**
     * Passes the observer to the base delegate first, which keeps its own reference; this class
     * then stores it again under the SystemServiceObserver type, so each forwarding call needs no
     * cast.
     */
    public SystemServiceObserverDelegate(UnifiedBusinessObjectObserver observer) {
        super( observer );

        if (observer == null) {
            throw new RuntimeException("SystemServiceDelegate() - null observer");
        }
        // The cast throws ClassCastException when the observer does not implement
        // SystemServiceObserver, so a wrong observer type fails at construction rather than at a
        // later callback.
        this.observer = (SystemServiceObserver)observer;
    }
    
    /**
     * Translates to SystemServiceObserver.OnAuthenticationHandlerChanged.
     */
    public void OnAuthenticationHandlerChanged() {
        // Pass-through methods like this add no handling, so any exception thrown by the observer
        // propagates back to whoever invoked the delegate.
        observer.OnAuthenticationHandlerChanged();
    }
	/**
	 * Translates to SystemServiceObserver.OnCombinedServerHealthStatusChanged.
	 */
	public void OnCombinedServerHealthStatusChanged() {
		observer.OnCombinedServerHealthStatusChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnConfigRefetchHandlerChanged.
	 */
	public void OnConfigRefetchHandlerChanged() {
		observer.OnConfigRefetchHandlerChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnDiscoveryHandlerChanged.
	 */
	public void OnDiscoveryHandlerChanged() {
		observer.OnDiscoveryHandlerChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnFastLoginEnabledChanged.
	 */
	public void OnFastLoginEnabledChanged() {
		observer.OnFastLoginEnabledChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnFeatureSetsChanged.
	 */
	public void OnFeatureSetsChanged() {
		observer.OnFeatureSetsChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnGlobalEdgeStateChanged.
	 */
	public void OnGlobalEdgeStateChanged() {
		observer.OnGlobalEdgeStateChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnHistoryUserIdChanged.
	 */
	public void OnHistoryUserIdChanged() {
		observer.OnHistoryUserIdChanged();
	}
	/**
	 * Translates to SystemServiceObserver.OnInvalidCertificateHandlerChanged.
	 */
	public void OnInvalidCertificateHandlerChanged() {
		observer.OnInvalidCertificateHandlerChanged();
	}
    /**
     * Translates to SystemServiceObserver.OnLifeCycleChanged.
     */
    public void OnLifeCycleChanged( ) {
        observer.OnLifeCycleChanged();
    }
    /**
     * Translates to SystemServiceObserver.OnLocalAuthenticationStateChanged.
     */
    public void OnLocalAuthenticationStateChanged( ) {
        observer.OnLocalAuthenticationStateChanged();
    }
    /** 
     * Translates to SystemServiceObserver.OnLocaleChanged.
     */
    public void OnLocaleChanged( ) {
        observer.OnLocaleChanged();
    }
	/**
	 * Translates to SystemServiceObserver.OnMRAPolicyHandlerChanged.
	 */
	public void OnMRAPolicyHandlerChanged() {
		observer.OnMRAPolicyHandlerChanged();
	}
    /** 
     * Translates to SystemServiceObserver.OnManualConnectionSettingsChanged.
     */
    public void OnManualConnectionSettingsChanged( ) {
        observer.OnManualConnectionSettingsChanged();
    }
    /**
     * Translates to SystemServiceObserver.OnPrimaryConfigStoresChanged.
     */
    public void OnPrimaryConfigStoresChanged( String[] newValue, String[] oldValue ) {
        // Each list stays null when its array is null, so the observer can tell a missing value
        // from an empty one: a null array yields null, and a zero-length array yields an empty
        // list.
        ArrayList<String> nValue = null;
        ArrayList<String> oValue = null;
        int arraySize;

        if (newValue != null) {
            arraySize = newValue.length;
            nValue = new ArrayList<String>(arraySize);
            // Elements keep their positions: an array of length 3 gives a list of size 3 with
            // element i at index i. The capacity given to the constructor only sizes the backing
            // store.
            for(int i=0; i<arraySize; i++) {
                nValue.add(i,newValue[i]);
            }
        }
        if (oldValue != null) {
            arraySize = oldValue.length;    
            oValue = new ArrayList<String>(arraySize);
            for(int i=0; i<arraySize; i++) {
                oValue.add(i,oldValue[i]);
            }
        }

        // Both lists are built before the observer is called, so it receives the new and old
        // values together in one call.
        observer.OnPrimaryConfigStoresChanged(nValue, oValue);
    }
	/**
	 * Translates to SystemServiceObserver.OnProductInformationChanged.
	 */
	public void OnProductInformationChanged() {
		observer.OnProductInformationChanged();
	}
    /** 
     * Translates to SystemServiceObserver.OnProxyManagerChanged.
     */
    public void OnProxyManagerChanged() {
        observer.OnProxyManagerChanged();
    }       
    /**
     * Translates to SystemServiceObserver.OnServerAddressesChanged.
     */
    public void OnServerAddressesChanged( long[] newValue, long[] oldValue ) {
        // Uses the same null and empty handling as OnPrimaryConfigStoresChanged, but the arrays
        // hold longs that must be forged into objects.
        ArrayList<ServerAddress> nValue = null;
        ArrayList<ServerAddress> oValue = null;
        int arraySize;

        if (newValue != null) {
            arraySize = newValue.length;    
            nValue = new ArrayList<ServerAddress>(arraySize);
            for(int i=0; i<arraySize; i++) {
                // Each long goes through ObjectFoundry.getInstance().forge, and the result is cast
                // to ServerAddress; if a cast fails, the ClassCastException leaves the method
                // before the observer is called.
                nValue.add(i, (ServerAddress) ObjectFoundry.getInstance().forge(newValue[i]));
            }
        }
        if (oldValue != null) {
            arraySize = oldValue.length;
            oValue = new ArrayList<ServerAddress>(arraySize);
            for(int i=0; i<arraySize; i++) {
                oValue.add(i, (ServerAddress) ObjectFoundry.getInstance().forge(oldValue[i]));
            }
        }
        
        observer.OnServerAddressesChanged(nValue, oValue);
    }
	
	/**
	 * Translates to SystemServiceObserver.OnServerHealthInformationChanged.
	 */
	public void OnServerHealthInformationChanged( long[] values, long[] oldvalues ) {
		// Follows the same pattern with ServerHealthInformation. Here values holds the new entries
		// and oldvalues the previous ones, matching the observer's argument order.
		ArrayList<ServerHealthInformation> newValues_ = null;
		ArrayList<ServerHealthInformation> oldValues_ = null;
		int arraySize;

		if (values != null) {
			arraySize = values.length;	
			newValues_ = new ArrayList<ServerHealthInformation>(arraySize);
			for(int i=0; i<arraySize; i++) {
				newValues_.add(i, (ServerHealthInformation) ObjectFoundry.getInstance().forge(values[i]));				
			}
		}
		if (oldvalues != null) {
			arraySize = oldvalues.length;
			oldValues_ = new ArrayList<ServerHealthInformation>(arraySize);
			for(int i=0; i<arraySize; i++) {
				oldValues_.add(i, (ServerHealthInformation) ObjectFoundry.getInstance().forge(oldvalues[i]));
			}
		}
            
		observer.OnServerHealthInformationChanged(newValues_, oldValues_);
	}
    /**
     * Translates to SystemServiceObserver.OnServiceEventHandlerChanged.
     */
    public void OnServiceEventHandlerChanged() {
        observer.OnServiceEventHandlerChanged();
    }
    /**
     * Translates to SystemServiceObserver.OnServiceEventsChanged.
     */
    public void OnServiceEventsChanged( long[] newValue, long[] oldValue ) {
        ArrayList<ServiceEvent> nValue = null;
        ArrayList<ServiceEvent> oValue = null;
        int arraySize;

        if (newValue != null) {
            arraySize = newValue.length;    
            nValue = new ArrayList<ServiceEvent>(arraySize);
            for(int i=0; i<arraySize; i++) {
                // Uses the same conversion with ServiceEvent; a forge result that is not a
                // ServiceEvent throws before OnServiceEventsChanged is reached.
                nValue.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(newValue[i]));               
            }
        }
        if (oldValue != null) {
            arraySize = oldValue.length;
            oValue = new ArrayList<ServiceEvent>(arraySize);
            for(int i=0; i<arraySize; i++) {
                oValue.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(oldValue[i])); 
            }
        }
            
        observer.OnServiceEventsChanged(nValue, oValue);
    }
	/**
	 * Translates to SystemServiceObserver.OnStartupHandlerChanged.
	 */
	public void OnStartupHandlerChanged() {
		observer.OnStartupHandlerChanged();
	}
    /**
     * Translates to SystemServiceObserver.OnSuggestedUsernameChanged.
     */
    public void OnSuggestedUsernameChanged( ) {
        observer.OnSuggestedUsernameChanged();
    }
	/**
	 * Translates to SystemServiceObserver.OnSystemServiceCapabilitiesChanged.
	 */
	public void OnSystemServiceCapabilitiesChanged() {
		observer.OnSystemServiceCapabilitiesChanged();
	}
    /**
     * Translates to SystemServiceObserver.OnUnreadErrorsCountChanged.
     */
    public void OnUnreadErrorsCountChanged() {
        observer.OnUnreadErrorsCountChanged();
    }
	/**
	 * Translates to SystemServiceObserver.OnUserProfileEmailAddressChanged.
	 */
	public void OnUserProfileEmailAddressChanged() {
        observer.OnUserProfileEmailAddressChanged();
    }
    
    /**
     * Return the observer as base type UnifiedBusinessObjectObserver.
     * Overrides base class definition.
     * 
     * @return The base class UnifiedBusinessObjectObserver
     */
    public UnifiedBusinessObjectObserver getObserver() {
        // Overrides the base versions, which return their own fields holding the same object, so
        // the result is the observer passed to the constructor.
        return observer;
    }    
    
    /**
     * The null initializer runs right after the base constructors return and before the
     * constructor body, so the value cast and assigned in the constructor is the one that remains.
     */
    private SystemServiceObserver observer = null;
}
