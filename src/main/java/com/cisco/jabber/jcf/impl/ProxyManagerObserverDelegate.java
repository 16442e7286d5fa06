/*
 * Holds one ProxyManagerObserver for getObserver to return; it forwards no events. It rejects a
 * null observer after the superclass constructor runs, and throws ClassCastException for an
 * observer of another type.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ProxyManagerObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ProxyManagerObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
	private ProxyManagerObserver observer = null;

	public ProxyManagerObserverDelegate(UnifiedBusinessObjectObserver businessobjectTimeredobserverDelegate) {
		super(businessobjectTimeredobserverDelegate);
		if (businessobjectTimeredobserverDelegate == null) {
				throw new RuntimeException(
						"ProxyManagerDelegate() - null observer");
		}			
		observer = (ProxyManagerObserver)businessobjectTimeredobserverDelegate;
	}

	public UnifiedBusinessObjectObserver getObserver(){
		return observer;
	}
}
