/*
 * Pairs a name, empty by default, with a list of LabeledValue groups that stays null until set;
 * unlike most beans here it is not Serializable.
 */
package com.quanelix.application.beans;

import java.util.ArrayList;

public class GroupContainer {
	
	String name="";
	ArrayList<LabeledValue> groups;
	
	public String getName() {
		return name;
	}
	public ArrayList<LabeledValue> getGroups() {
		return groups;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setGroups(ArrayList<LabeledValue> groups) {
		this.groups = groups;
	}

}
