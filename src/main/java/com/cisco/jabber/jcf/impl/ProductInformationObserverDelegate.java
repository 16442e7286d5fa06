/*
 * Holds one ProductInformationObserver, rejecting null and casting the given observer, and
 * forwards the version-change notification to it; getObserver returns that same object.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ProductInformationObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

public class ProductInformationObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
	private ProductInformationObserver observer = null;
	
	public ProductInformationObserverDelegate(UnifiedBusinessObjectObserver businessobjectTimeredobserverDelegate) {
		super(businessobjectTimeredobserverDelegate);
		if (businessobjectTimeredobserverDelegate == null) {
				throw new RuntimeException(
						"ProductInformationDelegate() - null observer");
		}			
		// An observer of another type fails here with ClassCastException, after the superclass
		// constructor has run.
		observer = (ProductInformationObserver)businessobjectTimeredobserverDelegate;
	}

	
	public void OnVersionChanged() {
		observer.OnVersionChanged();
	}
	
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return observer;
	}

}
