/*
 * Error carried by a wait event: a JabberCRestErrorCategory, a numeric code, a message and a
 * request ID, each with a getter and a setter, plus change observers.
 */
package com.cisco.jabber.jcf;

public interface JabberCRestWaitError extends UnifiedBusinessObject {
    JabberCRestErrorCategory getCategory(); 
    void setCategory(JabberCRestErrorCategory newValue);

    int getCode(); 
    void setCode(int newValue);

    String getMessage(); 
    void setMessage(String newValue);

    int getRequestID(); 
    void setRequestID(int newValue);

    void addObserver (JabberCRestWaitErrorObserver observer);

    void removeObserver (JabberCRestWaitErrorObserver observer);
}
