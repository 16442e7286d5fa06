/*
 * Forwards discovery-handler change events to a wrapped DiscoveryHandlerObserver, converting each
 * pair of added and removed arrays into lists first. Alternative authenticators stay as boxed Long
 * identifiers, while authentication services arrive as native handles that ObjectFoundry.forge
 * turns into objects. The two arrays of each event are converted independently, so either list may
 * be null while the other is filled.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationService;
import com.cisco.jabber.jcf.DiscoveryHandlerObserver;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.UnifiedBusinessObjectObserver;

import java.util.ArrayList;

public class DiscoveryHandlerObserverDelegate extends UnifiedBusinessObjectObserverDelegate {
  private DiscoveryHandlerObserver observer = null;

  public DiscoveryHandlerObserverDelegate(UnifiedBusinessObjectObserver observer) {
    super(observer);
    // The superclass has already received the argument before this null check, and an observer of
    // another type fails the cast with ClassCastException.
    if (observer == null) { throw new RuntimeException("DiscoveryHandlerDelegate() - null observer"); };
    this.observer = (DiscoveryHandlerObserver)observer;
  }

  public void OnAlternativeAuthenticatorsChanged(long[] added, long[] removed) {
   ArrayList<Long> jAdded = null;
    if (added != null) {
      final int count = added.length;
      jAdded = new ArrayList<Long>(count);
      for (int i = 0; i < count; i++) {
        jAdded.add(i, added[i]);
      }
    }

    ArrayList<Long> jRemoved = null;
    if (removed != null) {
      final int count = removed.length;
      jRemoved = new ArrayList<Long>(count);
      for (int i = 0; i < count; i++) {
        jRemoved.add(i, removed[i]);
      }
    }

    // Null arrays arrive as null lists while an empty array gives an empty list, so the observer
    // can tell the two cases apart.
    this.observer.OnAlternativeAuthenticatorsChanged(jAdded, jRemoved);
  }

  public void OnAuthenticationServicesChanged(long[] added, long[] removed) {
   ArrayList<AuthenticationService> jAdded = null;
    if (added != null) {
      final int count = added.length;
      jAdded = new ArrayList<AuthenticationService>(count);
      for (int i = 0; i < count; i++) {
        jAdded.add(i, (AuthenticationService) ObjectFoundry.getInstance().forge(added[i]));
      }
    }

    ArrayList<AuthenticationService> jRemoved = null;
    if (removed != null) {
      final int count = removed.length;
      jRemoved = new ArrayList<AuthenticationService>(count);
      for (int i = 0; i < count; i++) {
        jRemoved.add(i, (AuthenticationService) ObjectFoundry.getInstance().forge(removed[i]));
      }
    }

    this.observer.OnAuthenticationServicesChanged(jAdded, jRemoved);
  }

  public UnifiedBusinessObjectObserver getObserver() {
    return this.observer;
  }
}
