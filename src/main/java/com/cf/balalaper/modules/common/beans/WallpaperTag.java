package com.cf.balalaper.modules.common.beans;

import java.io.Serializable;

public class WallpaperTag implements Serializable {
    public int tid;
    public String tname;
    public String tag_icon;
}
