/*
 * A plain serializable bean of display strings for one detail row (id, title, subtitle,
 * description, icon, color, type and footer), set and read through matching accessors with no
 * parsing.
 */
package com.quanelix.application.beans;

import java.io.Serializable;

public class Detail implements Serializable {
    /**
     * Fields have package access and no initialisers, so each getter returns null until set, and
     * same-package code may write them directly.
     */
    String id;
    String title;
    String subtitle;
    String description;
    String icon;
    String color;
    String type;
    String footer;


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
}
