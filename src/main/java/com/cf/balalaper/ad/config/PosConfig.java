/*
 * Gson model for one ad position: its id, the raw downloadAlert string and the AdInfo candidates
 * listed under it.
 */
package com.cf.balalaper.ad.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PosConfig {

    @SerializedName("posid")
    private String posId;

    @SerializedName("downloadAlert")
    private String downloadAlert;

    @SerializedName("ad_list")
    private List<AdInfo> adList;

    public PosConfig() {
    }

    public String getPosId() {
        return posId;
    }

    public List<AdInfo> getAdList() {
        return adList;
    }

    /**
     * 是否需要弹出下载对话框
     */
    public boolean isDownloadAlert() {
        // Only the exact string "1" counts as true. Null, "0" and "true" all give false.
        return TextUtils.equals("1", downloadAlert);
    }
}
