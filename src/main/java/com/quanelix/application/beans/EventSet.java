/*
 * Groups a list of Notice items under one title; both start null and change only through the
 * setters.
 */
package com.quanelix.application.beans;

import java.util.ArrayList;

public class EventSet {
    private ArrayList<Notice> items;


    public ArrayList<Notice> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    private String title;

    public void setItems(ArrayList<Notice> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
