/*
 * Describes one ad candidate. Gson fills the source, id, type, show limit, timeout and scene from
 * the config JSON, and chainable setters fill the runtime fields. compareTo orders higher priority
 * first. The show limit and timeout are kept as strings and turned into numbers on read, with
 * fallbacks when they are absent or malformed.
 */
package com.cf.balalaper.ad.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AdInfo implements Comparable {

    public static int defaultPriority = -1;

    @SerializedName("ad_source")
    private String adSource;
    @SerializedName("ad_id")
    private String adId;
    @SerializedName("ad_type")
    private String adType;
    @SerializedName("max_show_times")
    private String maxShowTimes;
    @SerializedName("timeout")
    private String timeout;

    @SerializedName("scene_id")
    private String sceneId;

    /**
     * Not read from JSON. AdConfig.parse sets it from the position's downloadAlert flag.
     */
    private boolean preloaded;

    /**
     * 优先级，值越大优先级越高
     */
    private int priority;

    private String appId;

    private double price;

    private String cacheKey;

    private String reserveKey;

    private String reportKey;

    private Object extra;

    /**
     * Negative means this sorts first, so larger priorities come earlier. For example, 5 against 2
     * gives -(5-2) = -3. A null other also returns -1, which keeps this ahead.
     */
    public int comparePriority(AdInfo other) {
        if (other == null) {
            return -1;
        }

        return -(priority - other.priority);
    }

    public AdInfo setPrice(double price) {
        this.price = price;
        return this;
    }

    public AdInfo setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public AdInfo setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public AdInfo setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
        return this;
    }

    public String getSource() {
        return adSource;
    }

    public AdInfo setAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable gives no type check, so the cast throws ClassCastException when o is
        // not an AdInfo.
        return comparePriority((AdInfo) o);
    }

    public AdInfo setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public AdInfo setReserveKey(String reserveKey) {
        this.reserveKey = reserveKey;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public AdInfo setReportKey(String reportKey) {
        this.reportKey = reportKey;
        return this;
    }

    public Object getExtra() {
        return extra;
    }

    public double getPrice() {
        return price;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getReserveKey() {
        return reserveKey;
    }

    public String getReportKey() {
        return reportKey;
    }

    /**
     * Null or empty maxShowTimes counts as unlimited and returns Integer.MAX_VALUE. "3" returns 3.
     */
    public int getMaxShowTimes() {
        if (isMaxShowUnlimited()) {
            return Integer.MAX_VALUE;
        }

        // This default survives when parseInt throws, so a non-numeric value such as "abc" behaves
        // like unlimited.
        int max = Integer.MAX_VALUE;
        try {
            max = Integer.parseInt(maxShowTimes);
        } catch (Exception e) {
        }

        return max;
    }

    /**
     * 最大展示次数是否不限制
     */
    public boolean isMaxShowUnlimited() {
        return TextUtils.isEmpty(maxShowTimes);
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * 超时时间
     */
    public long getTimeoutMillis() {
        // Returns -1 when timeout is null, empty or not a whole number. "3000" returns 3000
        // unchanged.
        long timeoutMillis = -1L;
        try {
            timeoutMillis = Long.parseLong(timeout);
        } catch (Exception e) {
        }

        return timeoutMillis;
    }

    /**
     * Always returns true, so no AdInfo is rejected by this check.
     */
    public boolean isValid() {
        return true;
    }
}
