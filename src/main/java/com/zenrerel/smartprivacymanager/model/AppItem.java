/*
 * Holds one app's label, package name, summary text and icon; getters cover all but the summary,
 * which is read through its public field.
 */
package com.zenrerel.smartprivacymanager.model;

import android.graphics.drawable.Drawable;

public class AppItem {
    public CharSequence label;
    public String packageName;
    public Drawable icon;
    public String summary;

    public AppItem(CharSequence label, String packageName,String summary, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.summary=summary;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getLabel() {
        return label;
    }


    public String getPackageName() {
        return packageName;
    }

}
