/*
 * Holds one postal address together with phone, email, fax, website and notes, all plain strings
 * set and read through accessors with no parsing.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * 
 * This class is a bean representation of an Address
 *
 */
public class AddressBean implements Serializable{
	/**
	 * Every field starts null, so an unset part of the address reads as null, not as an empty
	 * string.
	 */
	private String street;
	private String city;
	private String state;
	private String postalCode;

	/**
	 * Fields are private, so the setters are the only way to change them, and no setter trims,
	 * validates or combines the value it stores.
	 */
	private String country;
	private String phone; 
	private String email ;
	private String fax  ;
	private String website ;
	private String notes ;
	public String getWebsite() {
		return website;
	}
	public String getNotes() {
		return notes;
	}
	public String getFax() {
		return fax;
	}
	public String getCity() {
		return city;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getCountry() {
		return country;
	}
	public String getPostalCode() {
		return postalCode;
	}
	
	public String getState() {
		return state;
	}
	public String getStreet() {
		return street;
	}
	public void setWebsite(String website) {
		this.website = website;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public void setFax(String fax) {
		this.fax = fax;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	public void setCountry(String country) {
		this.country = country;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}


	
}
