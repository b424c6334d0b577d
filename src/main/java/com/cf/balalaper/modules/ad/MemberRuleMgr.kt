/*
 * Decides whether the member promotion ad may show and which product it features, taking content
 * from cloud config and limits from a per-day counter in preferences. The product list, button
 * text and video URL are fetched lazily and kept once a non-empty list arrives, so later calls
 * reuse the same config. getBtnText and getVideoUrl return whatever the last fetch stored.
 * markShown raises the stored daily count at most once per ad id until clearShown empties the
 * in-memory set, and canShowAd compares that count with the rule's maximum.
 */
package com.cf.balalaper.modules.ad

import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.modules.ad.rule.AdRuleBean
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper

class MemberRuleMgr {
    companion object {
        private val lazyInstance = lazy { MemberRuleMgr() }
        val ins by lazyInstance
    }

    private var products: List<Product>? = null
    private var currentIndex = 0
    private var btnText: String? = ""
    private var videoUrl: String = ""
    /**
     * Ad ids already counted in this process, so repeated markShown calls for one id do not
     * inflate the daily count.
     */
    private val shownAdIds = mutableListOf<Int>()

    private fun loadCountInfo(): CountInfo {
        val countJson = PrefsStore.getString("member_count", "")
        return JsonUtils.parseClass(countJson, CountInfo::class.java) ?: CountInfo(0, 0)
    }

    private fun fetchMemberConfig() {
        // Refetches only while the list is null or empty; a parse failure returns early and leaves
        // it empty, so the next call tries again.
        if (products.isNullOrEmpty()) {
            val memberJson = CubeConfigWrapper.getCloudValue("section_splash_activity", "android", "")
            val info = JsonUtils.parseClass(memberJson, MemberInfo::class.java) ?: return
            products = info.detailContent?.products
            btnText = info.detailContent?.btnText
            videoUrl = info.videoUrl
        }
    }

    fun nextProduct(): Product? {
        fetchMemberConfig()

        if (products.isNullOrEmpty()) {
            return null
        }
        // Round-robin: with 3 products and currentIndex 2, this returns the third product and
        // resets the index to 0.
        return products?.get(currentIndex)?.also {
            currentIndex++
            if (currentIndex >= products!!.size) {
                currentIndex = 0
            }
        }
    }


    /**
     * 标记展示过一次
     */
    fun markShown(adId: Int) {
        if (shownAdIds.contains(adId)) return
        shownAdIds += adId
        Logger.logDebug("MemberRuleMgr", "标记展示过一次")
        loadCountInfo().apply {
            // The counter restarts at 1 on a new day; a stored cnt of 2 from today becomes 3.
            val newCount = if (DateUtils.isSameDay(time, DateUtils.getCurrentTimeMillis())) cnt + 1 else 1
            cnt = newCount
            time = DateUtils.getCurrentTimeMillis()
        }.also {
            val countJson = JsonUtils.toJson(it) ?: return
            PrefsStore.putString("member_count", countJson)
        }
    }


    /**
     * 根据当前进入的次数和阈值， 判断是否满足一天展示的限制
     */
    fun canShowAd(adRuleBean: AdRuleBean): Boolean {
        val hasProducts = hasProducts()
        if (!hasProducts) {
            Logger.logDebug("MemberRuleMgr", "魔方配置为空")
            return false
        }
        loadCountInfo().apply {
            if (DateUtils.isSameDay(this.time, DateUtils.getCurrentTimeMillis())) {
                val todayCnt = cnt
                val maxTime = adRuleBean.getPreviewVipPreloadMaxTimes()
                Logger.logDebug("MemberRuleMgr", "todayCnt=$todayCnt 最大次数=$maxTime")
                // With todayCnt 3 and a maximum of 3 this returns false; with todayCnt 2 it
                // returns true.
                if (todayCnt < maxTime) {
                    return true
                }
                return false
            } else {
                // 不是今天，允许
                return true
            }
        }
    }

    private fun hasProducts(): Boolean {
        fetchMemberConfig()
        return !products.isNullOrEmpty()
    }

    fun getBtnText(): String {
        return btnText ?: ""
    }

    fun getVideoUrl(): String {
        return videoUrl.ifEmpty {
            "http://wallpaper-cdn.example/mobile/res/vip_act/splash_rcmd_vip.mp4"
        }
    }

    fun clearShown() {
        shownAdIds.clear()
    }
}
