/*
 * Exposes a product information object with one property, its version, plus observer attachment
 * through ProductInformationJNI. The version crosses as a long handle: getVersion turns the
 * returned handle into a VersionNumber with ObjectFoundry, and setVersion sends the handle of the
 * given object.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ProductInformation;
import com.cisco.jabber.jcf.ProductInformationObserver;
import com.cisco.jabber.jcf.VersionNumber;

public class ProductInformationImpl extends UnifiedBusinessObjectImpl implements ProductInformation {
	private ProductInformationJNI myObserver = new ProductInformationJNI();

	/**
	 * Class constructor
	 * @param cPtr
	 */
	public ProductInformationImpl(long cPtr) {
		super(cPtr);
	}
	
	@Override
	public void addObserver(ProductInformationObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	@Override
	public void removeObserver(ProductInformationObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	@Override
	public VersionNumber getVersion() {
		long jcf_return = SystemServiceModuleJNI.ProductInformation_getVersion(jcfPtr, this);

		return (VersionNumber)ObjectFoundry.getInstance().forge(jcf_return);
	}

	@Override
	public void setVersion(VersionNumber value)
	{
		// null is sent as 0L; any other value must be a UnifiedBusinessObjectImpl, or the cast
		// throws ClassCastException.
		SystemServiceModuleJNI.ProductInformation_setVersion(jcfPtr, this, (value == null ? 0L : ((UnifiedBusinessObjectImpl)value).getCPtr()));
	}
}
