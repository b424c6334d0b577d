package com.cf.balalaper.modules.common.beans;

import java.io.Serializable;

/** A wallpaper category: id, name, default sort type and its tags. */
public class WallpaperCate implements Serializable {
    public int cid;
    public String cname;
    public int sort_type;
    public WallpaperTag[] tags;

    public WallpaperCate() {}

    public WallpaperCate(int cid, String cname, int sort_type, WallpaperTag[] tags) {
        this.cid = cid;
        this.cname = cname;
        this.sort_type = sort_type;
        this.tags = tags;
    }
}
