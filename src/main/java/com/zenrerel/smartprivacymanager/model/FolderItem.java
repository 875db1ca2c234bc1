package com.zenrerel.smartprivacymanager.model;

/**
 * A folder as the lists show it; previewPath and count stay null for a plain (name, path) entry.
 */
public class FolderItem {
    public String name;
    public String path;
    public String previewPath;
    public String count;

    public FolderItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public FolderItem(String name, String path, String previewPath, String count) {
        this(name, path);
        this.previewPath = previewPath;
        this.count = count;
    }
}
