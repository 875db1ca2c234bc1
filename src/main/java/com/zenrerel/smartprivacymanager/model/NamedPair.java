/*
 * Mutable pair of public name and value strings; the no-argument constructor leaves both null.
 */
package com.zenrerel.smartprivacymanager.model;

public class NamedPair {
    public String name;
    public String value;

    public NamedPair() {

    }

    public NamedPair(
            String name,
            String value) {
        this.name = name;
        this.value = value;
    }
}
