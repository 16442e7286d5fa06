/*
 * Serializable holder exposing one mutable public string field, initially null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class ValueHolder implements Serializable {

    public String value;
}
