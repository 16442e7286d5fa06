/*
 * Holds the display strings for one titled entry as a serializable bean, read and written only
 * through plain accessors, with no parsing of its own. author, publisher and year start as empty
 * strings, while title, subtitle and url start as null until set.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class BookInfo implements Serializable {
    private String title;
    private String subtitle;
    private String author = "";
    private String publisher = "";
    private String year = "";
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getYear() {
        return year;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getAuthor() {
        return author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /** The subcategory icon path (MCCSubCategoryIcon), kept in subtitle. */
    public String getCode() {
        // Returns the same field as getSubtitle, so setSubtitle changes what both getters report.
        return subtitle;
    }
}
