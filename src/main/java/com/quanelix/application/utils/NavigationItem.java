/*
 * Plain holder for a navigation entry's icon, title and badge count; the two-argument constructor
 * leaves the badge count at 0.
 */
package com.quanelix.application.utils;

import android.graphics.drawable.Drawable;

public class NavigationItem {
       public Drawable icon;
       public String title;
       public int badgeCount = 0;

        public NavigationItem(Drawable icon, String title) {
            this.icon = icon;
            this.title = title;
        }

       public NavigationItem(Drawable icon, String title, int badgeCount) {
            this.icon = icon;
            this.title = title;
            this.badgeCount = badgeCount;
        }
}
