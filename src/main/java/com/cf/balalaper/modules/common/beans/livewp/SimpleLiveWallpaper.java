package com.cf.balalaper.modules.common.beans.livewp;

/** A live wallpaper known only by id and type (e.g. from a deep link). */
public class SimpleLiveWallpaper {
    public int wid;
    public int wtype;

    public SimpleLiveWallpaper(int wid, int wtype) {
        this.wid = wid;
        this.wtype = wtype;
    }
}
