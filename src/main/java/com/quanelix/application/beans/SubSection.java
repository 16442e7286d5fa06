/*
 * A serializable child node of a Section holding display strings, a list of Item entries,
 * LocalizedLabels and product fields read through alias getters. Fields have package access and
 * start null, so getItems and getLabels return null until set.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class SubSection implements Serializable {
    String id;
    String title;
    String subtitle;
    String description;
    String icon;
    String color;
    String type;
    String footer;
    ArrayList<Item> items;
    ArrayList<LocalizedLabels> labels;


    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getFooter() {
        return footer;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public ArrayList<LocalizedLabels> getLabels() {
        return labels;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public void setLabels(ArrayList<LocalizedLabels> labels) {
        this.labels = labels;
    }

    /*
     * A product sub-node, as AgeRangeProductsTask reads it: Image, Link (the website),
     * SimulatorLink, MoreLink, APR, PageSummary and RelatedPages (kept in labels).
     */
    String image;
    String link;
    String simulatorLink;
    String moreLink;
    String apr;
    String pageSummary;

    /**
     * Returns title; there is no separate name field.
     */
    public String getName() {
        return title;
    }

    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * getWebsite returns link, and getSimulator returns simulatorLink.
     */
    public String getWebsite() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSimulator() {
        return simulatorLink;
    }

    public void setSimulatorLink(String simulatorLink) {
        this.simulatorLink = simulatorLink;
    }

    /**
     * moreLink, apr and pageSummary have setters but no getters in this class, so they can be read
     * only by direct field access from this package.
     */
    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public void setApr(String apr) {
        this.apr = apr;
    }

    public void setPageSummary(String pageSummary) {
        this.pageSummary = pageSummary;
    }

    /**
     * Writes labels, the same field setLabels replaces, so getLabels returns whichever list was
     * set last.
     */
    public void setRelatedPages(ArrayList<LocalizedLabels> relatedPages) {
        this.labels = relatedPages;
    }
}
