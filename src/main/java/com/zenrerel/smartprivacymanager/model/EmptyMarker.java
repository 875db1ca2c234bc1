/*
 * Has no fields or methods beyond an empty public constructor.
 */
package com.zenrerel.smartprivacymanager.model;

public class EmptyMarker {
    public EmptyMarker() {
    }
}
