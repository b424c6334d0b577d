package com.cf.balalaper.modules.common.beans;

import java.io.Serializable;

public class WallpaperTag implements Serializable {
    public int tid;
    public String tname;
    public String tag_icon;

    public WallpaperTag() {
    }

    public WallpaperTag(int tid, String tname, String tag_icon) {
        this.tid = tid;
        this.tname = tname;
        this.tag_icon = tag_icon;
    }
}
