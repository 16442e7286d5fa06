/*
 * Serializable bean filled through its setters, one instance per branch row, with expanded toggled
 * by the list and read back through isExpanded. Coordinates are kept as strings as read, so
 * callers parse them themselves.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

/**
 * One merchant branch of a special-deals Group, as read from "MerchantsBranches". The phone number
 * may hold several numbers joined by "-". expanded follows the branch row's open state in the list.
 */
public class GroupItem implements Serializable {
    /**
     * Stored through setId; this class offers no getter for it.
     */
    private String id;
    private String title;
    private String latitude;
    private String longitude;
    /**
     * Stored apart from phone; getPhoneNumber never returns this value.
     */
    private String mobile;
    private String phone;
    private String description;
    private String fax;
    private boolean expanded;

    public String getTitle() {
        return title;
    }

    /**
     * The title; the details screen maps branches by it and the list looks them up by title.
     */
    public String getKey() {
        return title;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns the phone field, which may hold several "-"-joined numbers to be split by the
     * caller, for example "111-222" gives two numbers.
     */
    public String getPhoneNumber() {
        return phone;
    }

    public String getDescription() {
        return description;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
