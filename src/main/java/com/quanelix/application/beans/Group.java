/*
 * Holds one named group, with its id, label, description, colour and icon, together with its list
 * of GroupItem entries, using plain getters and setters and no parsing. Every field, including
 * items, starts as null, so callers that iterate getItems must set it first or check for null.
 */
package com.quanelix.application.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {
    private String name;
    private String id;
    private String description;
    private String color;
    private String icon;
    private String label;
    /**
     * The setter keeps the caller's list, so later changes to that list show through getItems.
     */
    private ArrayList<GroupItem> items;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<GroupItem> getItems() {
        return items;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setItems(ArrayList<GroupItem> items) {
        this.items = items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
