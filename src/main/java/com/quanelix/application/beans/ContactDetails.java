/*
 * Holds one contact's name, email, phone, postal address, website, city, zip code and country as
 * plain strings with getters and setters, and does no parsing or validation. Unlike most beans in
 * this package it does not implement Serializable, and every field starts as null rather than "".
 */
package com.quanelix.application.beans;

public class ContactDetails {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters.
     */
    String name;
    String email;
    String phone;
    String address;
    String website;
    String city;
    String zipCode;
    String country;

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
