/*
 * Listener wrapper that, after the base class handles each event, reports exposure, show, click
 * and video end to AdEventDispatcher. It records a show with the display limiter on every exposure
 * for full-screen video types, and on the first show for other types.
 */
package com.cf.balalaper.ad.event

import com.cf.balalaper.ad.AdEventDispatcher
import com.cf.balalaper.ad.config.AdInfo

/**
 * 上报广告展示统计的监听器。
 */
class AdStatsReporter(listener: AdShowListener?, private val adConfig: AdInfo)
    : DelegatingAdStateListener(listener) {

    /**
     * Becomes true after the first onShow, so the first call passes false to onRewardVerify and
     * every later call passes true.
     */
    private var reported = false

    override fun onExpose() {
        super.onExpose()
        AdEventDispatcher.onExpose(adConfig)
        if (isFullScreenVideo(adConfig.adType)) {
            recordShow(adConfig)
        }
    }

    override fun onShow() {
        super.onShow()
        if (!reported && !isFullScreenVideo(adConfig.adType)) {
            recordShow(adConfig)
        }
        AdEventDispatcher.onRewardVerify(adConfig, reported)
        reported = true
    }

    override fun onClick() {
        super.onClick()
        AdEventDispatcher.onClick(adConfig)
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        AdEventDispatcher.onVideoEnd(adConfig)
    }
}
