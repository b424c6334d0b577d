/*
 * Parses the JSON ad configuration with Gson into position entries. It then copies each position's
 * downloadAlert flag onto the preloaded field of every AdInfo under that position.
 */
package com.cf.balalaper.ad.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdConfig {

    @SerializedName("posid_list")
    private List<PosConfig> posIdList;

    public static AdConfig parse(String content) {
        // Null or empty input yields null rather than an empty config.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        AdConfig adConfig = new Gson().fromJson(content, AdConfig.class);
        if (adConfig != null && adConfig.getPosIdList() != null) {
            for (PosConfig posConfig : adConfig.getPosIdList()) {
                if (posConfig == null) {
                    continue;
                }

                List<AdInfo> adInfoList = posConfig.getAdList();
                if (adInfoList == null) {
                    continue;
                }

                for (AdInfo adInfo : adInfoList) {
                    // The loaders later read preloaded to decide whether to attach a
                    // GdtDownloadConfirmListener.
                    adInfo.setPreloaded(posConfig.isDownloadAlert());
                }
            }
        }

        return adConfig;
    }

    public List<PosConfig> getPosIdList() {
        return posIdList;
    }
}
