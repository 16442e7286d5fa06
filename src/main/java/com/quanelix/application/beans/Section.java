package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top level of a Section → SubSection → Item → Detail hierarchy that shares the same descriptive
 * fields. All fields are package-private and default to null, including both lists.
 */
public class Section implements Serializable {
    String id;
    String title;
    String subtitle;
    String description;
    String icon;
    String color;
    String type;
    String footer;
    ArrayList<SubSection> subSections;
    /**
     * Lists are stored by reference; the caller's list is shared, not copied.
     */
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

    public ArrayList<SubSection> getSubSections() {
        return subSections;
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

    public void setSubSections(ArrayList<SubSection> subSections) {
        this.subSections = subSections;
    }

    public void setLabels(ArrayList<LocalizedLabels> labels) {
        this.labels = labels;
    }
}
