/*
 * Collects optional web page settings through setters and turns them into a WebParams in build.
 * build substitutes an empty string for a missing url. Fields that are never set keep their
 * defaults.
 */
package com.cf.balalaper.modules.web.model;

public final class WebParamsBuilder {
    /**
     * No setter exists for this field, so it always reaches WebParams as null.
     */
    private Integer timeout;
    private String title;
    private boolean transparent;

    private String url;

    /**
     * The defaults are a scroll offset of 0, a color value of 0xFFFFFF and loading shown. Passing
     * null to a setter replaces a default with null.
     */
    private Integer scrollY = 0;

    private Integer backgroundColor = 16777215;

    private Boolean showLoading = true;

    public final WebParams build() {
        String url = this.url;
        if (url == null) {
            url = "";
        }
        // transparent is boxed here and defaults to false.
        return new WebParams(url, this.title, this.scrollY, this.timeout, Boolean.valueOf(this.transparent), this.backgroundColor, this.showLoading);
    }

    public final void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setScrollY(Integer scrollY) {
        this.scrollY = scrollY;
    }

    public final void setShowLoading(Boolean showLoading) {
        this.showLoading = showLoading;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
