package com.zenrerel.smartprivacymanager.f;

/**
 * Carries no state; only its type can distinguish it.
 */
public class EmptyMarker {
    public EmptyMarker() {
    }
}
