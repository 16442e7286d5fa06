/*
 * Holds one string key and its value, both starting as "" rather than null, with plain accessors.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class KeyValue implements Serializable {

    String key = "",value = "";

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
