package com.cf.balalaper.modules.web.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.ColorUtils;

/** What JsSupportWebActivity opens: made by WebParamsBuilder, handed over as a Parcelable extra. */
public final class WebParams implements Parcelable {
    private final String url;
    private final String title;
    private final Integer source;
    private final Integer timeout;
    private final Boolean transparent;
    private final Integer statusBarColor;
    private final Boolean showLoading;

    public WebParams(String url, String title, Integer source, Integer timeout, Boolean transparent,
                     Integer statusBarColor, Boolean showLoading) {
        this.url = url;
        this.title = title;
        this.source = source;
        this.timeout = timeout;
        this.transparent = transparent;
        this.statusBarColor = statusBarColor;
        this.showLoading = showLoading;
    }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public Integer getSource() { return source; }

    public Integer getStatusBarColor() { return statusBarColor; }

    /** Dark status bar text on a light status bar colour. */
    public boolean getStatusBarBlack() {
        return statusBarColor == null || ColorUtils.calculateLuminance(statusBarColor | 0xFF000000) > 0.5;
    }

    public boolean getShowTitleBar() { return title != null && !title.isEmpty(); }

    public int getWebFeature() {
        int flags = WebFlags.defaultFlags & ~(16 | 32);
        if (Boolean.TRUE.equals(transparent)) flags |= 16;
        if (!Boolean.FALSE.equals(showLoading)) flags |= 32;
        return flags;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeValue(source);
        dest.writeValue(timeout);
        dest.writeValue(transparent);
        dest.writeValue(statusBarColor);
        dest.writeValue(showLoading);
    }

    public static final Creator<WebParams> CREATOR = new Creator<WebParams>() {
        @Override
        public WebParams createFromParcel(Parcel in) {
            ClassLoader loader = WebParams.class.getClassLoader();
            return new WebParams(in.readString(), in.readString(), (Integer) in.readValue(loader),
                    (Integer) in.readValue(loader), (Boolean) in.readValue(loader),
                    (Integer) in.readValue(loader), (Boolean) in.readValue(loader));
        }

        @Override
        public WebParams[] newArray(int size) { return new WebParams[size]; }
    };
}
