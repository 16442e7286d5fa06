/*
 * Groups a list of Profile items under one label; the label starts empty, while the list stays
 * null until setItems is called.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class LabeledItems implements Serializable {
	String label="";
	ArrayList<Profile> items;
	public ArrayList<Profile> getItems() {
		return items;
	}
	public String getLabel() {
		return label;
	}
	public void setItems(ArrayList<Profile> items) {
		this.items = items;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
}
