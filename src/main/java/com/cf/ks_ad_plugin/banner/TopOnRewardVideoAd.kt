/*
 * Drives a TopOn rewarded video ad through BaseAd and forwards the SDK's callbacks to reportEvent
 * with event names such as "onADLoad", "onADShow", "onReward", "onADClose" and "onError", with ad
 * info converted by the mapper. The ATRewardVideoAd is created lazily with its listener and
 * zero-size extras. load reports a ready ad at once or starts a request. show plays the ad for the
 * scene and then drops the instance, so the next load builds a new one.
 */
package com.cf.ks_ad_plugin.banner

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoExListener
import com.cf.ks_ad_plugin.BaseAd
import com.cf.ks_ad_plugin.utils.AdLogger

class TopOnRewardVideoAd(
    activity: Activity,
    adSource: String,
    adType: String,
    posId: String,
    muted: Boolean,
    private val debug: Boolean,
    private val sceneId: String
) : BaseAd(
    activity, adSource, adType, posId
) {
    /**
     * Null before the first load and after each show; isReady depends on it being non-null.
     */
    private var rewardVideoAd: ATRewardVideoAd? = null
    private val mapper: AdInfoMapper = AdInfoMapper(activity, muted)

    private fun applyLocalExtra(ad: ATRewardVideoAd) : Boolean {
        // A 0 by 0 size is passed, so no width or height is requested for this full-screen format.
        val localExtra = mapper.buildSizeParams(0, 0)
        ad.setLocalExtra(localExtra)
        return true
    }

    private fun logDebug(message: String) {
        if (debug) {
            AdLogger.logDebug("Topon msg:$message")
        }
    }

    /**
     * Logged at error level regardless of the debug flag, unlike logDebug.
     */
    private fun logInfo(message: String) {
        AdLogger.logError("Topon msg:$message")
    }

    /**
     * The listener and extras are attached only when a new instance is built, so every instance
     * gets exactly one listener.
     */
    private fun ensureRewardAd() : Boolean {
        if (rewardVideoAd != null) return true
        rewardVideoAd = ATRewardVideoAd(activity, posId)
        rewardVideoAd!!.setAdListener(createAdListener())
        applyLocalExtra(rewardVideoAd!!)
        return true
    }

    private fun createAdListener(): ATRewardVideoExListener {
        return object : ATRewardVideoExListener {
            override fun onAgainReward(adInfo: ATAdInfo) {
            }

            override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                val msg = adError?.desc
                // A null error maps from an empty code string, and the message sent is null.
                val errorCode = mapper.parseErrorCode(if (adError == null) "" else adError.code)
                reportEvent("onError", msg, errorCode)
                logInfo("onRewardedVideoAdPlayFailed code:" + adError?.code + " msg:" + adError?.desc)
            }

            override fun onRewardedVideoAdAgainPlayStart(adInfo: ATAdInfo) {
            }

            override fun onRewardedVideoAdAgainPlayEnd(adInfo: ATAdInfo) {
            }

            override fun onRewardedVideoAdAgainPlayFailed(
                adError: AdError?, adInfo: ATAdInfo?
            ) {
            }

            override fun onRewardedVideoAdAgainPlayClicked(adInfo: ATAdInfo) {
            }

            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) {
                reportEvent("onADShow", null, null, mapper.toReportData(adInfo))
            }

            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {
                reportEvent("onVideoComplete", null, null, mapper.toReportData(adInfo))
            }

            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {
                reportEvent("onADClick", null, null, mapper.toReportData(adInfo))
            }

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) {
                reportEvent("onADClose", null, null, mapper.toReportData(adInfo))
            }

            override fun onRewardedVideoAdLoaded() {
                reportEvent("onADLoad", null, null)
                logDebug("onRewardedVideoAdLoaded success")
            }

            override fun onRewardedVideoAdFailed(adError: AdError) {
                val msg = adError.desc
                val errorCode = mapper.parseErrorCode(adError.code)
                reportEvent("onError", msg, errorCode)
                logInfo("onRewardedVideoAdFailed code:" + adError.code + " msg:" + adError.desc)
            }

            override fun onReward(adInfo: ATAdInfo) {
                reportEvent("onReward", null, null, mapper.toReportData(adInfo))
            }

            override fun onDownloadConfirm(
                context: Context?, adInfo: ATAdInfo?, confirmInfo: ATNetworkConfirmInfo?
            ) {
                // Confirm requests go to the mapper; the context and ad info are not used.
                mapper.showDownloadConfirm(confirmInfo)
            }

            override fun onDeeplinkCallback(adInfo: ATAdInfo, isSuccess: Boolean) {
            }
        }
    }

    override fun load() {
        ATRewardVideoAd.entryAdScenario(posId, sceneId)
        ensureRewardAd()
        // A ready cached ad is reported as loaded at once without a new request.
        if (!rewardVideoAd!!.isAdReady()) {
            rewardVideoAd!!.load()
            logDebug("TopOnRewardVideoAd, TopOnRewardVideoAd::Load not ready")
        } else {
            reportEvent("onADLoad", null, null)
            logDebug("TopOnRewardVideoAd, TopOnRewardVideoAd::Load is ready")
        }
    }

    override fun show() {
        if (rewardVideoAd == null) return
        rewardVideoAd!!.show(this.activity, sceneId)
        // Clearing the reference makes isReady false until the next load creates a new instance.
        // Callbacks from the shown ad still reach this object through its listener.
        rewardVideoAd = null
    }

    /**
     * Also false while the host activity is finishing, so the caller does not show into a closing
     * screen.
     */
    override fun isReady(): Boolean =
        rewardVideoAd != null && rewardVideoAd!!.isAdReady() && !this.activity.isFinishing
}
