/*
 * Holds one displayed value with its label and unit as plain strings, each starting empty and set
 * with no checks or conversion.
 */
package com.quanelix.application.beans;

public class LabeledValue {
	String unit = "";
	String value = "";
	String label = "";

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
