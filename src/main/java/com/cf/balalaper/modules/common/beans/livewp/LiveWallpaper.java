package com.cf.balalaper.modules.common.beans.livewp;

import com.cf.balalaper.modules.common.beans.BasePaper;
import com.cf.balalaper.modules.common.beans.WallpaperTag;
import java.util.ArrayList;
import java.util.List;

/** A live (video) wallpaper as the list API sends it. */
public class LiveWallpaper extends BasePaper {
    public int wallpaper_id;
    public String wname = "";
    public String mobile_preview_jpg = "";
    public String mobile_preview_video = "";
    public String mobile_video = "";
    public List<WallpaperTag> tag = new ArrayList<>();
}
