package com.cf.ks_ad_plugin

/** Receives every event of a BaseAd (load, show, click, close, reward, error). */
interface AdEventListener {
    fun onEvent(
        adSource: String,
        adType: String,
        posId: String,
        event: String,
        errorMsg: String?,
        errorCode: Int?,
        callback: AdCallback? = null
    )
}
