package com.cf.balalaper.modules.transparentwallpaper.bean;

/**
 * The id and name are set only in the constructor; no setters exist.
 */
public final class WallpaperEntry {
    private int id;
    private String name;

    public WallpaperEntry(int i, String str) {
        this.id = i;
        this.name = str;
    }

    public final String getName() {
        return this.name;
    }

    public final int getId() {
        return this.id;
    }
}
