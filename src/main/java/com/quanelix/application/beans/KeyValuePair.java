/*
 * Holds one string key and one string value, both starting empty, so neither getter returns null
 * unless a caller sets null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class KeyValuePair implements Serializable {
	String key="";
	String value="";

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
