/*
 * Holds one storage volume's root path and whether it is removable; the fields are public, so the
 * getters and direct field access always see the same values.
 */
package com.zenvetix.cospa.bean;

/**
 * One storage volume: its root path and whether it can be removed (an SD card).
 */
public class StorageInfo {
    public String path;
    public boolean isRemovable;

    public StorageInfo(String path, boolean isRemovable) {
        this.path = path;
        this.isRemovable = isRemovable;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemovable() {
        return isRemovable;
    }
}
