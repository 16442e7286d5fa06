/*
 * Holds one option's title and value, both empty by default, and its index, which is -1 until set
 * and so stays distinct from an option at index 0.
 */
package com.quanelix.application.beans;

public class SelectableOption{
	String title="";
	String value="";
	int index=-1;

	
	public String getValue() {
		return value;
	}
	public int getIndex() {
		return index;
	}
	public String getTitle() {
		return title;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	

}
