/*
 * Each getter has a matching ConfigValueObserver callback. setConfig and reset change the entry,
 * while getisDefined and getisOverridden report its state.
 */
package com.cisco.jabber.jcf;

/**
 * One configuration entry: its key, its current value and the store it came from, and the original
 * value before any override.
 */
public interface ConfigValue extends UnifiedBusinessObject {

    void addObserver(ConfigValueObserver observer);

    /**
     * Takes a String, so it overloads Object.equals rather than overriding it.
     */
    boolean equals(String configX);

    String getKey();

    String getOriginalValue();

    String getOriginalValueStoreName();

    String getValue();

    String getValueStoreName();

    boolean getisDefined();

    boolean getisOverridden();

    boolean isValueLocal();

    void removeObserver(ConfigValueObserver observer);

    void reset();

    void setConfig(String newConfig);
}
