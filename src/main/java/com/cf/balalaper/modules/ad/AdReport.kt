/*
 * Builds a flat ad event map from an AdInfo and sends it off the calling thread. Ad type strings
 * are turned into numeric codes, and null values are replaced with defaults so every key is always
 * present.
 */
package com.cf.balalaper.modules.ad

import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.common.rpc.proxies.InfocManagerProxy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Unknown type strings fall to 0, the same code as the two feed types.
 */
fun String.adTypeToCode(): Int {
    return when (this) {
        "reward_video" -> 1
        "draw_feed" -> 4
        "splash_ad" -> 3
        "interaction" -> 6
        "feed_ad", "native_feed" -> 0
        else -> 0
    }

}

fun report(
    action: Int = 0,
    adConfig: AdInfo,
    errCode: Int?,
    adTitle: String? = "",
    picId: String = "",
) {
    val reportMap = mapOf(
        "posid" to (adConfig.appId ?: ""),
        "ad_type" to adConfig.adType.adTypeToCode(),
        "raw_id" to (if (adConfig.reportKey.isNullOrEmpty()) adConfig.adId else adConfig.reportKey),
        "source" to adConfig.source,
        "action" to action,
        "err_code" to (errCode ?: 0),
        "ad_title" to (adTitle ?: ""),
        "pic_id" to picId,
    )
    // Launched in GlobalScope so the caller never waits on the send, and the job is not cancelled
    // with any screen.
    GlobalScope.launch {
        InfocManagerProxy.report("cfwallpaperv2_ad", reportMap, true)
    }
}
