/*
 * Pairs a string array, null until set and stored without copying, with an enabled flag that
 * starts false.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class ValueSet implements Serializable{	
	private String[] values;
	private boolean enabled=false;
	
	public String[] getValues() {
		return values;
	}
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setValues(String[] values) {
		this.values = values;
	}

}
