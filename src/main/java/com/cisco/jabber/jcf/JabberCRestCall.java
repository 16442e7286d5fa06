/*
 * Read-write record of one call: resource and long-poll URIs, call ID, type, credentials, IV, an
 * SRTP flag and a request ID. Each property has a getter and a setter, and registered observers
 * hear of changes.
 */
package com.cisco.jabber.jcf;

public interface JabberCRestCall extends UnifiedBusinessObject {
    String getResourceUri(); 
    void setResourceUri(String newValue);

    String getLongpollUri(); 
    void setLongpollUri(String newValue);

    String getCallID(); 
    void setCallID(String newValue);

    String getType(); 
    void setType(String newValue);

    String getCreds(); 
    void setCreds(String newValue);

    String getIv(); 
    void setIv(String newValue);

    boolean getUseSRTP(); 
    void setUseSRTP(boolean newValue);

    int getRequestID(); 
    void setRequestID(int newValue);

    void addObserver (JabberCRestCallObserver observer);

    void removeObserver (JabberCRestCallObserver observer);
}
