/*
 * Holds one name string and one value string, both null until set, with no parsing or
 * serialization.
 */
package com.quanelix.application.beans;

public class NameValuePair2 {
    String name;
    String value;

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }
}
