package com.zenrerel.smartprivacymanager.model;

/**
 * An open source licence entry: library name, its copyright line and the licence address.
 */
public class License {
    public String name;
    public String copyright;
    public String url;

    public License(String name, String copyright, String url) {
        this.name = name;
        this.copyright = copyright;
        this.url = url;
    }
}
