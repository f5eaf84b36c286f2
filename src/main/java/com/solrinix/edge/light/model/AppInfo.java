/*
 * Adds a display label and an icon to AppFlags for list rows. The icon starts null, and
 * AppListAdapter loads it from the PackageManager on the first bind.
 */
package com.solrinix.edge.light.model;

import android.graphics.drawable.Drawable;

public class AppInfo extends AppFlags {
    private String label;
    private Drawable icon;

    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
