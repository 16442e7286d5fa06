/*
 * Holds a category's id and name as a budget entry refers to it; both start as empty strings, so
 * an unset reference reads as empty rather than null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class CategoryRef implements Serializable{

	private String name="";
	private String id="";

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The budget JSON gives a category only its id and name, so these stay null.
	 */
	private String color;
	private String iconUrl;

	public String getColor() {
		return color;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
