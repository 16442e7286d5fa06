package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Named container of Group items. All fields are null until set, items included.
 */
public class Group2 implements Serializable{
	
	private String name;
	private ArrayList<Group> items;
	private String status;
	private String id;
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the items
	 */
	public ArrayList<Group> getItems() {
		return items;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param items the items to set
	 */
	public void setItems(ArrayList<Group> items) {
		this.items = items;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

}
