/*
 * Pairs an integer id with a name. Both are set only in the constructor and read through getters.
 */
package com.cf.balalaper.modules.transparentwallpaper.bean;

public final class WallpaperEntry {
    private int id;
    private String name;

    public WallpaperEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final int getId() {
        return this.id;
    }
}
