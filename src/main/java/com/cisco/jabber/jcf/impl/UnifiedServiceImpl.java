/*
 * Extends the business-object wrapper with service-level observer registration through
 * UnifiedServiceJNI and a native read of the bulk-update flag, both keyed by the inherited jcfPtr.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.UnifiedService;
import com.cisco.jabber.jcf.UnifiedServiceObserver;

public class UnifiedServiceImpl extends UnifiedBusinessObjectImpl implements UnifiedService {

	/**
	 * This field is separate from the base class's private helper; each one routes registrations
	 * for its own observer type.
	 */
	private UnifiedServiceJNI myObserver=null;

	public void addObserver(UnifiedServiceObserver observer) {
		myObserver.register(jcfPtr, observer);
	}

	public boolean getBulkUpdateInProgress() {
		return ServicesFrameworkModuleJNI.UnifiedService_getBulkUpdateInProgress(jcfPtr, this);
	}

	public void removeObserver(UnifiedServiceObserver observer) {
		myObserver.remove(jcfPtr, observer);
	}

	public UnifiedServiceImpl(long cPtr) {
		super(cPtr);
		myObserver = new UnifiedServiceJNI();
	}
}
