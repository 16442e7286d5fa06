/*
 * Receives server health change notifications and forwards each one to a
 * ServerHealthInformationObserver. Most callbacks pass straight through. The
 * additional-information callback first turns its two arrays of native pointers into lists of
 * objects forged by ObjectFoundry.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.ServerHealthAdditionalInformation;
import com.cisco.jabber.jcf.ServerHealthInformationObserver;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;

public class ServerHealthInformationObserverDelegate extends UnifiedBusinessObjectObserverDelegate {

	private ServerHealthInformationObserver observer = null;

	public ServerHealthInformationObserverDelegate(UnifiedBusinessObjectObserver observer) {
		super(observer);
		// The check runs only after super(observer), which Java requires first. Null throws
		// RuntimeException, and an observer of another type fails the cast.
		if (null == observer)
			throw new RuntimeException("ServerHealthInformationDelegate() - null observer");
		this.observer = (ServerHealthInformationObserver)observer;
	}

	/**
	 * Converts each array on its own and keeps its order, so a null array stays null while the
	 * other can still become a list. With removed holding two pointers and added null, the
	 * observer gets a two-element list and null. An empty array gives an empty list.
	 */
	public void OnAdditionalInformationChanged(long[] removed, long[] added) {
		java.util.List<ServerHealthAdditionalInformation> listOfRemoved = null;
		java.util.List<ServerHealthAdditionalInformation> listOfAdded = null;
		if (null != removed) {
			int c = removed.length;
			listOfRemoved = new ArrayList<ServerHealthAdditionalInformation>(c);
			for (int i = 0; i < c; i++)
				listOfRemoved.add(i,
						(ServerHealthAdditionalInformation)ObjectFoundry.getInstance().forge(removed[i]));
		}
		if (null != added) {
			int c = added.length;
			listOfAdded = new ArrayList<ServerHealthAdditionalInformation>(c);
			for (int i = 0; i < c; i++)
				listOfAdded.add(i,
						(ServerHealthAdditionalInformation)ObjectFoundry.getInstance().forge(added[i]));
		}
		observer.OnAdditionalInformationChanged(listOfRemoved, listOfAdded);
	}
	public void OnAddressChanged() {
		observer.OnAddressChanged();
	}
	public void OnAddressFamilyChanged() {
		observer.OnAddressFamilyChanged();
	}
	public void OnConnectionStatusChanged() {
		observer.OnConnectionStatusChanged();
	}
	public void OnErrorReasonChanged() {
		observer.OnErrorReasonChanged();
	}
	public void OnFriendlyNameChanged() {
		observer.OnFriendlyNameChanged();
	}
	public void OnHealthStatusChanged() {
		observer.OnHealthStatusChanged();
	}
	public void OnPortChanged() {
		observer.OnPortChanged();
	}
	public void OnReconnectionTimerChanged() {
		observer.OnReconnectionTimerChanged();
	}
	public void OnTransportProtocolChanged() {
		observer.OnTransportProtocolChanged();
	}
	public void OnTypeChanged() {
		observer.OnTypeChanged();
	}
	
	@Override
	public UnifiedBusinessObjectObserver getObserver() {
		return this.observer;
	}
}
