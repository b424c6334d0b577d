/*
 * Preloads an ad for a fixed placement and shows it after a wallpaper is set or downloaded.
 * preloadIfNeed loads only when the cache is empty and ads are supported. The loaded ad enters
 * cachedAds only from the first bind's onResult. showAdIfExist takes the oldest cached ad, rebinds
 * it, shows it and suspends until it is dismissed, then reports whether it stayed up longer than
 * 500 ms. Without an activity, without ad support or with an empty cache it returns true at once.
 */
package com.cf.balalaper.modules.previewlist.ad

import android.app.Activity
import com.anythink.nativead.api.ATNative
import com.cf.balalaper.ad.AdLoader
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames
import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.ad.config.AdDisplayLimiter
import kotlinx.coroutines.Job

/**
 * 解锁壁纸完成广告的预加载和展示管理类
 * 负责管理广告的加载、缓存和展示逻辑
 */
class UnlockWpFinishAdHelper {

    // 已预加载的广告缓存
    private val cachedAds = ArrayDeque<AdResult<*>>()

    /**
     * 预加载广告
     * 在合适的时机调用此方法来预加载广告
     *
     * @param activity 当前Activity，用于广告初始化
     */
    suspend fun preloadIfNeed(activity: Activity?) {
        if (activity == null) {
            return
        }
        // A cached ad blocks another load. A load still in flight does not, because the ad is only
        // added in onResult.
        if (cachedAds.isNotEmpty() ) {
            return
        }

        if (!AdRuleManager.instance.isSupportAdShow()) {
            return
        }
        AdLoader(
            position = "10601",
            activity,
            null,
            listener = object : NoOpAdLoadListener() {
                override fun onLoaded(adResults: List<AdResult<*>>) {
                    // 绑定广告回调
                    val ad = adResults[0]
                    ad.bindAdWithOptions(activity, null, object : AdCloseListener() {
                        override fun onResult(needToShow: Boolean) {
                            cachedAds.add(ad)

                        }
                    })
                }
            }).load()
    }


    /**
     * 展示广告（如果存在）
     * 如果有预加载的广告则展示，否则直接返回
     *
     * @param activity 当前Activity，用于广告展示
     * @return Boolean 没有广告或广告展示超过500ms时返回true，广告展示不超过500ms即关闭时返回false
     */
    suspend fun showAdIfExist(activity: Activity?): Boolean {
        if (activity == null) {
            return true  // 没有广告时返回true，继续执行后续逻辑
        }

        if (!AdRuleManager.instance.isSupportAdShow()) {
            return true  // 不支持广告展示时返回true
        }
        // The scenario is entered before any show; errors are printed and ignored.
        if (TopOnNetworkNames.isSupported()) {
            try {
                val placementId = AdDisplayLimiter.getAvailableConfig("10601")
                ATNative.entryAdScenario(placementId.adId, placementId.sceneId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Takes the oldest ad and removes it, so each cached ad is shown once.
        val ad = cachedAds.removeFirstOrNull()
        if (ad != null) {
            var adDisappear = Job()
            var showTime = 0L
            ad.bindAdWithOptions(activity, null, object : AdCloseListener() {
                override fun onAdShown() {
                    showTime = System.currentTimeMillis()
                }

                override fun onAdDismissed() {
                    adDisappear.complete()
                }
            })
            ad.showAd(activity)
            adDisappear.join()

            // 计算广告展示时长（毫秒），未回调展示时 showTime 为 0
            val adShowDuration = System.currentTimeMillis() - showTime

            // 广告关闭后的处理逻辑
            val triggersClick = adShowDuration > 500  // 广告展示时长超过500ms
            // Example: shown at 1000 and dismissed at 1400 gives 400 ms, so false. If onAdShown
            // never fires, showTime stays 0, the duration equals the clock value and the result is
            // true.
            return triggersClick
        } else {
            // 无广告时返回true，继续执行后续逻辑
            return true
        }
    }

    companion object
}
