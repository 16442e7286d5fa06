/*
 * Immutable TitledItem whose title is fixed at construction and which always reports itself
 * enabled.
 */
package com.quanelix.application.beans;

public class SimpleTitledItem implements TitledItem {

    private final String title;

    public SimpleTitledItem(String title) {
        this.title = title;
    }

    @Override
    public boolean isEnabled() {
        return  true;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
