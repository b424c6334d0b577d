/*
 * Holds ad rule settings whose JSON keys are mapped with Gson @SerializedName, each kept as a raw
 * string or int list with its own default, and turns them into typed values on request.
 * String-held numbers go through parseIntOrDefault, so bad text falls back to a fixed default. The
 * two flags are true only for the exact text "1", and tab lists are comma-split strings where
 * empty means no filter. Home feed positions are drawn at random from a two-ended range.
 */
package com.cf.balalaper.modules.ad.rule

import com.cf.balalaper.utils.JsonUtils
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 广告规则
 * @property previewVipFirstPosition String 预览页 vip 广告起始位置
 * @property previewVipIntervalPosition String 预览页 vip 广告间隔
 * @property previewVipPreloadMaxTimes String 预览页 vip 预加载最大数量, 默认 4
 * @property homeShowTab String 首页展示的 tab, 多个用「,」连接, 为空时全部展示
 * @property homeFirstPosition List<Int> 首页起始广告位, 随机一个值
 * @property homeIntervalPosition List<Int> 首页间隔广告位, 随机一个值
 * @property newUserAvoidDays String 新用户规避天数
 * @property splashShowIntervalSecond String 开屏广告展示间隔秒数
 * @property splashLoadTimeout String 开屏广告加载超时
 * @property rewardLoadTimeout String 激励广告加载超时
 * @property splashNewUserAvoid String 开屏广告新用户规避天数
 * @property homeFeedAdType String 首页 feed 广告类型, 默认 "10105"
 * @property exitAppPopShow String 退出弹窗广告是否展示
 * @property exitAppAdNewUserAviodDays String 退出弹窗广告新用户规避天数
 * @property exitAppAdShowDelay String 退出弹窗广告是否延迟展示
 * @property exitAppAdShowDelayMs String 退出弹窗广告延迟展示毫秒数
 * @property mainAdNewUserAvoid String 首页广告新用户规避天数, 默认 1
 * @property mainAdShowInterval String 首页广告展示间隔, 默认 30s
 * @property mainAdLoadTimeout String 首页广告加载超时时间, 默认 10000
 * @property mainAdAvoidSplashAd String 首页广告开屏广告同屏时是否规避
 * @property showTab3D String 3D 页 tab
 * @property themeShowTab String 主题页 tab
 * @property bannerAdDelayMs String banner 广告延迟
 */
data class AdRuleBean(
    
    @SerializedName("preview_vip_first_position")
    private val previewVipFirstPosition: String = "6",
    
    @SerializedName("preview_vip_interval_position")
    private val previewVipIntervalPosition: String = "12",
    
    @SerializedName("preview_vip_preload_max_times")
    private val previewVipPreloadMaxTimes: String = "4",
    
    @SerializedName("home_show_tab")
    private val homeShowTab: String = "",
    
    @SerializedName("home_first_position_v2")
    private val homeFirstPosition: List<Int> = DEFAULT_FIRST_POSITION,
    
    @SerializedName("home_interval_position_v2")
    private val homeIntervalPosition: List<Int> = DEFAULT_INTERVAL_POSITION,
    
    @SerializedName("new_user_avoid_days")
    private val newUserAvoidDays: String = "0",
    
    @SerializedName("splash_show_interval_second")
    private val splashShowIntervalSecond: String = "0",
    
    @SerializedName("splash_load_timeout")
    private val splashLoadTimeout: String = "2500",
    
    @SerializedName("reward_video_load_timeout")
    private val rewardLoadTimeout: String = "5000",

    @SerializedName("splash_new_user_avoid")
    private val splashNewUserAvoid: String = "0",
    
    @SerializedName("home_feed_ad_type_v3")
    private val homeFeedAdType: String = "10105",

    @SerializedName("exit_app_pop_show")
    private val exitAppPopShow: String = "0",
    
    @SerializedName("exit_app_ad_new_user_aviod_days")
    private val exitAppAdNewUserAviodDays: String = "1",
    
    @SerializedName("exit_app_ad_show_delay")
    private val exitAppAdShowDelay: String = "1",
    
    @SerializedName("exit_app_ad_show_delay_ms")
    private val exitAppAdShowDelayMs: String = "200",
    
    @SerializedName("main_ad_aviod_new_user_days")
    private val mainAdNewUserAvoid: String = "1",
    
    @SerializedName("main_ad_show_interval")
    private val mainAdShowInterval: String = "30",
    
    @SerializedName("main_ad_load_timeout")
    private val mainAdLoadTimeout: String = "10000",
    
    @SerializedName("main_ad_avoid_splash_ad")
    private val mainAdAvoidSplashAd: String = "0",
    
    @SerializedName("3d_show_tab")
    private val showTab3D: String = "",
    
    @SerializedName("theme_show_tab")
    private val themeShowTab: String = "",
    
    @SerializedName("banner_ad_delay_ms")
    private val bannerAdDelayMs: String = "300",
    
) {
    companion object {
        /**
         * Each list is read only by its first and last element as an inclusive range, so listOf(4,
         * 5) yields 4 or 5.
         */
        private val DEFAULT_FIRST_POSITION = listOf(4, 5)
        private val DEFAULT_INTERVAL_POSITION = listOf(4, 6)
        
        /**
         * Returns whatever JsonUtils.parseClass produces for the text, so callers must handle
         * null.
         */
        fun fromJson(json: String): AdRuleBean? {
            return JsonUtils.parseClass(json, AdRuleBean::class.java)
        }
        
    }
    
    // Any text toInt rejects, such as empty, "1.5", " 30" or a value beyond Int range, gives
    // default; so "abc" with default 2500 returns 2500.
    private fun parseIntOrDefault(value: String, default: Int = 0): Int {
        return try {
            value.toInt()
        } catch (_: Exception) {
            default
        }
    }
    
    // An empty config gives null, which isTabShowing reads as show every tab; entries are not
    // trimmed, so "a, b" holds " b".
    private fun get3DShowTabs() : List<String>? {
        return if (showTab3D.isEmpty()) {
            null
        } else {
            showTab3D.split(",")
        }
    }
    
    private fun getThemeShowTabs() : List<String>? {
        return if (themeShowTab.isEmpty()) {
            null
        } else {
            themeShowTab.split(",")
        }
    }
    
    fun getHomeFeedAdType(homeTab: String): String {
        return homeFeedAdType
    }
    
    fun getHomeShowTabs() : List<String>? {
        return if (homeShowTab.isEmpty()) {
            null
        } else {
            homeShowTab.split(",")
        }
    }
    
    // A null tab always shows. The list is chosen by homeTab: "3d" and "theme" use their own
    // lists, and any other value uses the home list. Example: home list "hot,new" with tab "old"
    // gives false, while an empty home list gives true.
    fun isTabShowing(homeTab: String, tab: String?): Boolean {
        if (tab == null) {
            return true
        }
        val tabs = if (homeTab == "3d") {
            get3DShowTabs()
        } else if (homeTab == "theme") {
            getThemeShowTabs()
        }  else {
            getHomeShowTabs()
        }
        return tabs?.contains(tab) ?: true
    }
    
    // An empty list makes first() throw, and a first value above the last gives an empty range
    // whose random() throws.
    fun randomHomeFirstPosition(): Int {
        val minPosition = homeFirstPosition.first()
        val maxPosition = homeFirstPosition.last()
        return (minPosition..maxPosition).random()
    }
    
    // Same inclusive draw as the first position; the default [4, 6] gives 4, 5 or 6.
    fun randomHomeIntervalPosition(): Int {
        val minPosition = homeIntervalPosition.first()
        val maxPosition = homeIntervalPosition.last()
        return (minPosition..maxPosition).random()
    }
    
    
    fun getSplashNewUserAvoidDays(): Int {
        return parseIntOrDefault(splashNewUserAvoid)
    }
    
    // The default "0" gives 0 ms, "5" gives 5000 ms, and unparsable text also gives 0.
    fun getSplashShowIntervalMillis(): Long {
        return TimeUnit.SECONDS.toMillis(parseIntOrDefault(splashShowIntervalSecond).toLong())
    }
    
    // Falls back to 2500, the same as the field default, when the text is not a number.
    fun getSplashLoadTimeout(): Int {
        return parseIntOrDefault(splashLoadTimeout, 2500)
    }
    
    fun getRewardVideoLoadTimeout(): Int {
        return parseIntOrDefault(rewardLoadTimeout, 5000)
    }
    
    fun getPreviewVipFirstPosition(): Int {
        return parseIntOrDefault(previewVipFirstPosition, 6)
    }
    
    fun getPreviewVipIntervalPosition(): Int {
        return parseIntOrDefault(previewVipIntervalPosition, 12)
    }
    
    fun getPreviewVipPreloadMaxTimes(): Int {
        return parseIntOrDefault(previewVipPreloadMaxTimes, 4)
    }
    
    // Only the exact string "1" counts as on; "true" or " 1" read as off.
    fun isExitAppPopShow(): Boolean {
        return exitAppPopShow == "1"
    }
    
    fun getExitAppAdNewUserAviodDays(): Int {
        return parseIntOrDefault(exitAppAdNewUserAviodDays, 1)
    }
    
    fun isExitAppAdShowDelay(): Boolean {
        return exitAppAdShowDelay == "1"
    }
    
    // The delay applies only when the delay flag is "1"; with the defaults this is 200, and with
    // the flag off it is 0 whatever the ms value.
    fun getExitAppAdShowDelayMs(): Int {
        return if (isExitAppAdShowDelay()) {
            parseIntOrDefault(exitAppAdShowDelayMs, 200)
        } else {
            0
        }
    }
    
    fun getMainAdNewUserAvoid(): Int {
        return parseIntOrDefault(mainAdNewUserAvoid, 1)
    }
    
    // Seconds are converted to ms and floored at 2: the default 30 gives 30000, while 0 or any
    // negative value gives 2.
    fun getMainAdShowIntervalMillis(): Long {
        return max(TimeUnit.SECONDS.toMillis(parseIntOrDefault(mainAdShowInterval, 30).toLong()), 2L)
    }
    
    fun getBannerAdDelayMs(): Int {
        return parseIntOrDefault(bannerAdDelayMs, 300)
    }

}
