package com.cf.balalaper.modules.common.beans;

import java.io.Serializable;

/** A list entry; contentType is the view type (0 wallpaper, 2 header, 3 footer, 4/5 ads). */
public class CommonPaperData implements Serializable {
    private int contentType;

    public CommonPaperData(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isAdType() {
        return false;
    }
}
