/*
 * Holds a pair of display strings, first and second, both starting as "" so getters return null
 * only if a setter was given null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class Label implements Serializable {
    private String first = "";
    private String second = "";

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
