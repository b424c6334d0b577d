/*
 * Shared helpers that record a show with AdDisplayLimiter and test for the two full-screen video
 * ad types.
 */
package com.cf.balalaper.ad.event

import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.modules.ad.config.AdDisplayLimiter

fun recordShow(adConfig: AdInfo) {
    AdDisplayLimiter.tryRecordShow(adConfig, true)
}

fun isFullScreenVideo(adType: String) = adType == "reward_video" || adType == "full_screen_video"
