/*
 * Contract for items that expose a title and an enabled flag.
 */
package com.quanelix.application.beans;

public interface TitledItem {
    boolean isEnabled();

    String getTitle();
}
