/*
 * Loads one GDT reward video per request and forwards its lifecycle to the wrapped ad. startLoad
 * asks rewardAd to load. onADLoad then wraps rewardAd in a RewardVideoAdData, stores it in adItem
 * and passes it to adProxy. The later show, exposure, reward, click, completion and close
 * callbacks reach that item's eventHolder, and load errors go to adProxy's onError.
 */
package com.cf.balalaper.ad.loader

import android.app.Activity
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.gdtad.RewardVideoAdData
import com.cf.balalaper.ad.source.AdSource
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * RewardVideoAdLoader是一个广告加载器，负责加载广点通（GDT）的激励视频广告。
 * 该类继承自GdtLoader，并实现了激励视频广告的加载逻辑。
 *
 * @param activity 引用Activity，用于广告加载
 * @param adConfig 广告配置信息
 * @param source 广告平台信息，指定广告来源
 * @param adListener 广告加载回调，由父类包入adProxy
 * @param options 广告选项
 */
class RewardVideoAdLoader(
    activity: Activity,
    adConfig: AdInfo,
    source: AdSource?,
    adListener: AdLoadListener?,
    options: AdOptions?
) : GdtLoader(activity, adConfig, source, adListener, options) {

    /**
     * This stays null until onADLoad, so any playback callback arriving earlier is logged but
     * forwarded nowhere. Each successful load replaces it.
     */
    private var adItem: RewardVideoAdData? = null

    /**
     * 实现RewardVideoADListener接口的实例，用于监听激励视频广告的生命周期事件。
     */
    private val rewardListener = object : RewardVideoADListener {

        // onADShow reports the show and onADExpose the exposure, one each per show.
        override fun onADShow() {
            logInfo("GdtRewardAdLoader onADShow")
            adItem?.eventHolder?.onAdShow()
        }

        override fun onADExpose() {
            logInfo("GdtRewardAdLoader onADExpose")
            adItem?.eventHolder?.onExpose()
        }

        override fun onReward(map: MutableMap<String, Any>?) {
            logInfo("GdtRewardAdLoader onReward")
            // The reward map from the SDK is not read; only the fact that a reward happened is
            // passed on.
            adItem?.eventHolder?.onReward()
        }

        override fun onADClick() {
            logInfo("GdtRewardAdLoader onADClick")
            adItem?.eventHolder?.onClick()
        }

        override fun onVideoComplete() {
            logInfo("GdtRewardAdLoader onVideoComplete")
            adItem?.eventHolder?.onComplete()
        }

        override fun onADClose() {
            logInfo("GdtRewardAdLoader onADClose")
            adItem?.eventHolder?.onClose()
        }

        override fun onADLoad() {
            logInfo("GdtRewardAdLoader onADLoad")
            if (adConfig.isPreloaded) {
                // 设置和处理广告下载确认的逻辑，使用GdtDownloadConfirmListener处理用户下载确认的过程
                rewardAd.setDownloadConfirmListener(GdtDownloadConfirmListener())
            }

            // The same rewardAd object is wrapped on every load, so the item's doShow plays
            // whatever this loader loaded last.
            adItem = RewardVideoAdData(rewardAd, adConfig, placement)
            adProxy?.onLoaded(listOf(adItem!!))
        }

        override fun onVideoCached() {
            logInfo("GdtRewardAdLoader onVideoCached")
        }

        override fun onError(error: AdError?) {
            // A null error is reported as code 0 with an empty message.
            adProxy?.onError("onNoAD", error?.errorCode ?: 0, error?.errorMsg ?: "")
        }

    }

    /**
     * This is declared after rewardListener because property initializers run in declaration
     * order. If it were declared earlier, the constructor would receive a null listener.
     */
    private val rewardAd: RewardVideoAD = RewardVideoAD(activity, adId, rewardListener)

    /**
     * 开始加载激励视频广告。
     * 使用RewardVideoAD对象的loadAD方法来加载广告。
     */
    override fun startLoad() {
        rewardAd.loadAD()
    }

}
