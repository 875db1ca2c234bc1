/*
 * Holds an app's name, label and optional extra text, and supplies two case-insensitive orderings:
 * the instance compare sorts by label, and the static nameComparator sorts by name. Both cast
 * their arguments to AppEntry.
 */
package com.zenrerel.smartprivacymanager.model;

import java.util.Comparator;

public class AppEntry implements Comparator{

    public String name;
    public String label;
    public String extra;
    public AppEntry(String name, String label, String extra) {
        this.name = name;
        this.label = label;
        this.extra = extra;
    }

    public AppEntry(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public int compareLabels(AppEntry a, AppEntry b) {
        // Lower-casing first puts "apple" before "Banana"; plain compareTo would not, because
        // uppercase letters sort first. A null label throws.
        return a.label.toLowerCase().compareTo(b.label.toLowerCase());
    }


    public static Comparator<Object> nameComparator = new Comparator<Object>() {

        @Override
        public int compare(Object a, Object b) {
            AppEntry a1 = (AppEntry) a;
            AppEntry b1 = (AppEntry) b;
            return a1.name.toLowerCase().compareTo(b1.name.toLowerCase());
        }

    };

    @Override
    public int compare(Object a, Object b) {
        AppEntry a1 = (AppEntry) a;
        AppEntry b1 = (AppEntry) b;
        return compareLabels(a1, b1);
    }

}
