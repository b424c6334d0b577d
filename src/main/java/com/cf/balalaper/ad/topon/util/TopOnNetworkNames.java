/*
 * Turns the network firm id of a TopOn ATAdInfo into a short name for reporting, and returns the
 * given default when info is null.
 */
package com.cf.balalaper.ad.topon.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;

/**
 * TopOn 广告网络 ID 与名称的映射
 */
public final class TopOnNetworkNames {

    public static final boolean isSupported() {
        return true;
    }

    public static final TopOnNetworkNames INSTANCE = new TopOnNetworkNames();

    private TopOnNetworkNames() {
    }

    public final String getNetworkName(@Nullable ATAdInfo info, @NonNull String defValue) {
        if (info == null) return defValue;
        int networkId = info.getNetworkFirmId();


        // Only ids 8, 15, 22 and 28 have names; any other id is returned as text, so 31 gives
        // "31".
        switch (networkId) {
            case 8:
                return "gdt";
            case 15:
                return "tt";
            case 22:
                return "baidu";
            case 28:
                return "ks";
            default:
                return String.valueOf(networkId);
        }
    }
}
