package com.cisco.jabber.jcf;

/**
 * There is one callback per ServiceEvent attribute. None of them passes a value, so observers must
 * re-read the event to see what changed.
 */
public interface ServiceEventObserver extends UnifiedBusinessObjectObserver {
    /**
     * The Code attribute has changed.
     */
    void OnCodeChanged();

    /**
     * The Priority attribute has changed.
     */
    void OnPriorityChanged();

    /**
     * The Severity attribute has changed.
     */
    void OnSeverityChanged();

    /**
     * The EventAction attribute has changed.
     */
    void OnEventActionChanged();

    /**
     * The EventDescription attribute has changed.
     */
    void OnEventDescriptionChanged();

    /**
     * The ConnectionFailure attribute has changed.
     */
    void OnConnectionFailureChanged();

    /**
     * The ExtraInfo attribute has changed.
     */
    void OnExtraInfoChanged();

    /**
     * The ServiceId attribute has changed.
     */
    void OnServiceIdChanged();

    /**
     * The Time attribute has changed.
     */
    void OnTimeChanged();

    /**
     * The Read attribute has changed.
     */
    void OnReadChanged();

}
