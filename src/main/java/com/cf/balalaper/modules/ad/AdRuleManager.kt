/*
 * Decides whether splash, exit-popup and main-page interstitial ads may show, and supplies delay
 * values from a single ad rule config. Every check first calls isSupportAdShow, which covers VIP
 * status and platform-level switches. After that, each check applies the rule's new-user avoid
 * days, measured from install time, and some also apply a minimum interval since that ad last
 * showed. The rule config is loaded once through getRuleConfig and then kept for the life of the
 * singleton.
 */
package com.cf.balalaper.modules.ad

import android.content.Context
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.AdManagerProxy
import com.cf.balalaper.common.rpc.proxies.AppInfoProxy
import com.cf.balalaper.modules.ad.rule.AdRuleBean
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger
import com.cf.kscube.ks_cube_plugin.CubeConfigWrapper
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class AdRuleManager {
    companion object {
        /**
         * The shared instance is created lazily under a lock, so every caller gets the same cached
         * rule config.
         */
        val instance: AdRuleManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AdRuleManager()
        }
    }

    // 广告规则配置
    private lateinit var adRuleConfig: AdRuleBean
    /**
     * This flag is set only after adRuleConfig is assigned, so the unlocked fast path in
     * getRuleConfig never reads an uninitialized lateinit.
     */
    private val ruleLoaded = AtomicBoolean(false)
    private val mutex = Mutex()

    /**
     * The cloud value is used when it is present; if it is null or empty, the bundled asset JSON
     * is parsed instead. A null parse result or any exception gives a default AdRuleBean, so this
     * never throws.
     */
    private fun loadAdRuleConfig(context: Context): AdRuleBean {
        try {
            val adConfigJson = CubeConfigWrapper.getCloudValue("ad_config_v2", "ad_config_v2", "")
            val adRuleBean = if (adConfigJson.isNullOrEmpty()) {
                val adConfigAssets = context.assets.open("flutter_assets/assets/ad_config_v2.json").run {
                    FileUtils.readStream(this)
                }
                AdRuleBean.fromJson(adConfigAssets)
            } else {
                AdRuleBean.fromJson(adConfigJson)
            }
            if (adRuleBean != null) {
                return adRuleBean
            }
        } catch (e: Exception) {
            // Fall back to default rules
        }

        return AdRuleBean()
    }

    suspend fun getRuleConfig(context: Context): AdRuleBean {
        if (ruleLoaded.get()) {
            return adRuleConfig
        }

        mutex.withLock {
            adRuleConfig = loadAdRuleConfig(context)
            ruleLoaded.set(true)
        }

        return adRuleConfig
    }

    /**
     * 判断广告是否支持展示
     * true: 广告支持展示；false:广告不支持展示，例如当前用户是VIP
     */
    internal suspend fun isSupportAdShow(): Boolean {
        // The checks run in order: VIP, then HwAdShowManager, then AdManagerProxy; the first
        // failing check returns false.
        if (AccountManagerProxy.isVip()) {
            // 用户是VIP,不支持展示广告
            return false
        } else if (!HwAdShowManager.shouldShowAd()) {
            return false
        } else {
            return AdManagerProxy.isSupportAdShow()
        }
    }

    /**
     * 是否允许展示开屏广告
     */
    internal suspend fun enableSplashAd(context: Context): Boolean {
        if (!isSupportAdShow()) {
            return false
        }

        val now = System.currentTimeMillis()
        val diff = now - AppInfoProxy.getInstallTime()
        // For example, with 3 avoid days the window is 259,200,000 ms, so an app installed 2 days
        // ago gets false.
        if (diff < TimeUnit.DAYS.toMillis(getRuleConfig(context).getSplashNewUserAvoidDays().toLong())) {
            return false
        }

        // 当前是否处于开屏时间间隔内
        val ruleConfig = getRuleConfig(context)
        // Because the comparison is >=, the ad is allowed once exactly the full interval has
        // passed since the last splash.
        val result = System.currentTimeMillis() - AdPrefs.getLastSplashShowTime(context) >= ruleConfig.getSplashShowIntervalMillis()
        return result
    }

    /**
     * 是否允许退出APP弹窗广告
     */
    internal suspend fun enableExitPop(context: Context): Boolean {
        if (!isSupportAdShow()) {
            return false
        }

        // The config's exit-popup switch is checked before the new-user window.
        if (!getRuleConfig(context).isExitAppPopShow()) {
            return false
        }

        val now = System.currentTimeMillis()
        if (now - AppInfoProxy.getInstallTime() < TimeUnit.DAYS.toMillis(getRuleConfig(context).getExitAppAdNewUserAviodDays().toLong())) {
            return false
        }

        return true
    }

    /**
     * 获取退出APP时弹窗展示的延时
     */
    internal suspend fun exitAppAdShowDelayMsValue(context: Context): Int {
        // These values come straight from the cached config, which is loaded on the first call.
        return getRuleConfig(context).getExitAppAdShowDelayMs()
    }

    /**
     * 获取Banner广告展示的延时
     */
    internal suspend fun getBannerAdShowDelay(context: Context): Int {
        return getRuleConfig(context).getBannerAdDelayMs()
    }

    /**
     * 主页面插屏广告是否支持展示
     */
    internal suspend fun enableMainPageInterstitialAd(context: Context): Boolean {
        val canNotCanShowAdReason = "[not show ad] MainPageInterstitialAd"
        val canShowAdReason = "[can show ad] MainPageInterstitialAd"
        val TAG = "yq_AdTag"
        if (!isSupportAdShow()) {
            Logger.logDebug(TAG, "$canNotCanShowAdReason, isSupportAdShow return false")
            return false
        }

        val days = getRuleConfig(context).getMainAdNewUserAvoid()
        if (System.currentTimeMillis() - AppInfoProxy.getInstallTime() < TimeUnit.DAYS.toMillis(days.toLong())) {
            Logger.logDebug(TAG, "$canNotCanShowAdReason, is new user, avoid_new_user_day:$days")
            return false
        }

        // 当前是否处于插屏时间间隔内
        val timeInterval = getRuleConfig(context).getMainAdShowIntervalMillis()
        // Math.abs measures distance, so a stored time later than now still has to be a full
        // interval away. For example, with a 60000 ms interval and a last show 30 s ago, 30000 <
        // 60000 gives false.
        val result = Math.abs(System.currentTimeMillis() - AdPrefs.getLastMainInterstitialTime(context)) >= timeInterval
        if (!result) {
            Logger.logDebug(TAG, "$canNotCanShowAdReason, check time interval return false, time_interval_ms:$timeInterval")
        } else {
            Logger.logDebug(TAG, canShowAdReason)
        }

        return result
    }
}
