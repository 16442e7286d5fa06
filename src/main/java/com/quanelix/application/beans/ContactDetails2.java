/*
 * Holds one contact's code, name and address with its city, state, zip and country, plus phone,
 * email, fax, website and notes, all through plain accessors.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * 
 * This class is a bean representation of a Contact Details2
 *
 */
public class ContactDetails2  implements Serializable {
	/**
	 * Fields have package access and no defaults: classes in this package may read or write them
	 * directly, bypassing the accessors, and any unset field is null.
	 */
	String code;
	String name;
	/**
	 * The address is one string kept beside separate city, state, zip and country fields; nothing
	 * here joins or splits them, so each must be set on its own.
	 */
	String address;
	String phone;
	String email ;
	String fax  ;
	String city ;
	String state;
	String zip;
	String country ;
	String website ;
	String notes ;
	
	
	public String getState() {
		return state;
	}
	public String getCity() {
		return city;
	}
	public String getCode() {
		return code;
	}
	public String getPhone() {
		return phone;
	}
	public String getFax() {
		return fax;
	}
	public String getCountry() {
		return country;
	}
	public String getZip() {
		return zip;
	}
	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}
	public String getNotes() {
		return notes;
	}
	public String getEmail() {
		return email;
	}
	public String getWebsite() {
		return website;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	
	
}
