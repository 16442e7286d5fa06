/*
 * Holds a user profile of strings, and the same class also carries branch or university locations
 * through alias setters. Every field starts as "". Several setters write a profile field under
 * another name: setTel fills phone, setX and setY fill latitude and longitude, and setTitle fills
 * name.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class Profile implements Serializable {
    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Fields have package access, so same-package code may set them directly. All start as "", so
     * getters return "" rather than null until a setter is given null.
     */
    String id = "",email = "",phone = "",firstName = "",lastName = "",address = "",city = "",postalCode = "",country = "",dateOfBirth = "",gender = "";

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    String avatar = "";

    /*
     * A branch or university location, as the branch locator reads it: GovernorateSaxHandler
     * fills name, type, x and y (the coordinates), adr (address), manager, tel (phone), fax, URL,
     * LineExtension and ATMservice; the universities JSON fills Title (the name), Description,
     * Latitude and Longitude; the task copies the governorate label into group, which the list
     * also searches.
     */
    String name = "", type = "", latitude = "", longitude = "", manager = "", fax = "", url = "",
            extension = "", secondExtension = "", atmService = "", group = "", description = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getTitle and getName share name, so setTitle("Main") and setName("Main") have the same
     * effect.
     */
    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * setX writes latitude and setY writes longitude, the same fields as setLatitude and
     * setLongitude, so whichever runs last wins. Values stay text, such as "36.8", and must be
     * parsed before use as numbers.
     */
    public void setX(String x) {
        this.latitude = x;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setY(String y) {
        this.longitude = y;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    /**
     * setTel writes phone, so a location's telephone is read back with getPhone.
     */
    public void setTel(String tel) {
        this.phone = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * setLineExtension writes extension, which getExtension reads back. secondExtension has a
     * getter but no setter in this class, so it stays "" unless assigned directly.
     */
    public void setLineExtension(String lineExtension) {
        this.extension = lineExtension;
    }

    public String getSecondExtension() {
        return secondExtension;
    }

    public void setAtmService(String atmService) {
        this.atmService = atmService;
    }

    public String getGroupName() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Returns only group, the same value as getGroupName; name and address are not part of it.
     */
    public String getSearchText() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
