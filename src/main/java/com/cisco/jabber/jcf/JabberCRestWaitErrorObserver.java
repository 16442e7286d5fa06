/*
 * Each callback matches one field of the error (category, code, message or request id), which is
 * read back after the call.
 */
package com.cisco.jabber.jcf;

/**
 * Observer for an error reported by the call server; each callback names the property that changed.
 */
public interface JabberCRestWaitErrorObserver extends UnifiedBusinessObjectObserver {

    void OnCategoryChanged();

    void OnCodeChanged();

    void OnMessageChanged();

    void OnRequestIDChanged();
}
