/*
 * Holds a list of option strings and the index of the chosen one; options is null and
 * selectedIndex is 0 until they are set, and nothing checks the index against the array.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class SelectionOptions implements Serializable{
	
	private String[] options;
	
	private int selectedIndex;
	
	
	
	public int getSelectedIndex() {
		return selectedIndex;
	}



	public String[] getOptions() {
		return options;
	}



	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}



	public void setOptions(String[] options) {
		this.options = options;
	}

}
