/*
 * Holds the display data for one category row: name, icon and file count, plus the type string
 * passed on when the row is tapped.
 */
package com.dalvonex.docreadermain.app.adapters;

import android.graphics.drawable.Drawable;

public class CategoryItem {

    public String name;
    public String type;
    public Drawable icon;
    int size;

    public CategoryItem(String name, String type, Drawable icon, int size) {
        this.type = type;
        this.name = name;
        this.size = size;
        this.icon = icon;
    }
}
