/*
 * Callback contract for display-side ad events, each given the AdInfo it concerns; only onRequest
 * has a default, empty body.
 */
package com.cf.balalaper.ad.event;

import com.cf.balalaper.ad.config.AdInfo;

public interface AdEventListener {
    void onShow(AdInfo pdid);

    void onShowError(AdInfo pdid, Integer code, String message);

    void onRewardVerify(AdInfo adConfig, boolean success);

    void onClick(AdInfo pdid);

    void onClose(AdInfo pdid);

    void onSkip(AdInfo pdid);

    void onVideoEnd(AdInfo pdid);

    void onExpose(AdInfo pdid);

    default void onRequest(AdInfo pdid) {
    }
}
