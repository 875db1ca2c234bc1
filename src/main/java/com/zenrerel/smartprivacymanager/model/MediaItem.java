package com.zenrerel.smartprivacymanager.model;

/**
 * One picture or video of the media store.
 */
public class MediaItem {
    public String path;
    public String displayName;
    public String bucketName;
    public String size;

    public MediaItem(String path, String displayName, String bucketName, String size) {
        this.path = path;
        this.displayName = displayName;
        this.bucketName = bucketName;
        this.size = size;
    }
}
