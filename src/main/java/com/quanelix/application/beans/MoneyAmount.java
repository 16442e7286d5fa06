/*
 * Holds one amount as a double with its currency and type strings; value starts at 0.0 and both
 * strings at null until set.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class MoneyAmount implements Serializable{
    private String type;
    private String currency;
    private double value;

    public String getType() {
        return type;
    }

    public String getCurrency() {
        return currency;
    }

    public double getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
