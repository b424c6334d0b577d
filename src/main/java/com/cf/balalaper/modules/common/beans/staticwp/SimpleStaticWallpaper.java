package com.cf.balalaper.modules.common.beans.staticwp;

/** A static wallpaper known only by id and type (e.g. from a deep link). */
public class SimpleStaticWallpaper {
    public int wid;
    public int wtype;

    public SimpleStaticWallpaper(int wid, int wtype) {
        this.wid = wid;
        this.wtype = wtype;
    }
}
