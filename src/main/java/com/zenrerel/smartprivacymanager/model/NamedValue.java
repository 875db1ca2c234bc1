/*
 * Public name and value strings, set together by the constructor or left null and assigned later.
 */
package com.zenrerel.smartprivacymanager.model;

public class NamedValue {
    public String name;
    public String value;

    public NamedValue() {

    }

    public NamedValue(
            String name,
            String value) {
        this.name = name;
        this.value = value;
    }
}
