package com.zenrerel.smartprivacymanager.callback;

/**
 * Interface for callbacks
 */
public interface ActionCallback {
    /**
     * Single no-argument hook; implementors get no data with the call.
     */
    void refresh();
}
