package com.cf.balalaper.modules.web.model;

public final class WebParamsBuilder {
    private Integer timeout;
    private String title;
    private boolean transparent;

    private String url;

    private Integer scrollY = 0;

    /**
     * 16777215 is 0xFFFFFF: white RGB with an alpha byte of 0.
     */
    private Integer backgroundColor = 16777215;

    private Boolean showLoading = true;

    /**
     * A missing URL becomes an empty string. Every other nullable field, including timeout, which
     * has no default, is passed as it is.
     */
    public final WebParams build() {
        String str = this.url;
        if (str == null) {
            str = "";
        }
        return new WebParams(str, this.title, this.scrollY, this.timeout, Boolean.valueOf(this.transparent), this.backgroundColor, this.showLoading);
    }

    public final void setBackgroundColor(Integer num) {
        this.backgroundColor = num;
    }

    public final void setScrollY(Integer num) {
        this.scrollY = num;
    }

    public final void setShowLoading(Boolean bool) {
        this.showLoading = bool;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setTransparent(boolean z) {
        this.transparent = z;
    }

    public final void setUrl(String str) {
        this.url = str;
    }
}
