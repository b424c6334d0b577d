package com.cf.balalaper.modules.common.beans.staticwp;

import com.cf.balalaper.modules.common.beans.BasePaper;
import com.cf.balalaper.modules.common.beans.WallpaperTag;
import java.util.ArrayList;
import java.util.List;

/** A static (picture) wallpaper as the list API sends it. */
public class StaticWallpaper extends BasePaper {
    public int id;
    public String wname = "";
    public String mobile_file_1k = "";
    public String mobile_file_640 = "";
    public List<WallpaperTag> tags = new ArrayList<>();
}
