/*
 * Enforces per-ad daily show limits for ad positions and reports which configured ads can still be
 * shown. Counts live in a private preferences file under the key source_adId, with the value
 * weekdayNumber_count; a count saved on another weekday reads as zero. getAvailableConfig and
 * getAvailableConfigs reload the position config on every call and check each ad without
 * recording. They throw when the position is unknown or every ad is exhausted. Only tryRecordShow
 * with record set to true writes a count.
 */
package com.cf.balalaper.modules.ad.config

import android.content.Context
import android.content.SharedPreferences
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.PosConfig
import com.cf.balalaper.ad.exception.AdConfigNotFondException
import com.cf.balalaper.utils.AppUtils
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max

object AdDisplayLimiter {

    private val prefs: SharedPreferences =
        AppUtils.getContext().getSharedPreferences("ks_ad_native_time",Context.MODE_PRIVATE)
    private val initialized = AtomicBoolean(false)

    private fun getRemainingCount(adInfo: AdInfo?): Int {
        if (adInfo == null) {
            return 0
        }
        if (adInfo.isMaxShowUnlimited) {
            return Int.MAX_VALUE
        }

        val key = String.format("%s_%s", adInfo.source, adInfo.adId)
        // A missing entry defaults to 0_0, meaning no shows. A stored value of 3_2 read on weekday
        // 3 with maxShowTimes 5 leaves 3 remaining.
        val v = prefs.getString(key, "0_0")!!
        val strings = v.split("_".toRegex()).toTypedArray()
        val day = strings[0].toInt()
        val cnt = if (strings.size > 1) strings[1].toInt() else 0
        val showCount = if (day != Calendar.getInstance()[Calendar.DAY_OF_WEEK]) 0 else cnt

        return max(adInfo.maxShowTimes - showCount, 0)

    }

    private fun getPosIdMap(): Map<String, PosConfig> {
        val result = mutableMapOf<String, PosConfig>()
        try {
            val adConfig = AdConfigLoader.loadAdConfig()
            // Any failure, including a null config, leaves the map empty; later entries with the
            // same posId overwrite earlier ones.
            adConfig?.posIdList!!.forEach { result[it.posId] = it }
        } catch (e: Exception) {
            // a missing or broken config yields an empty map
        }
        return result
    }

    fun getAvailableConfig(posId: String): AdInfo {
        val posConfig = getPosIdMap().get(posId)
        if (posConfig?.adList.isNullOrEmpty()) {
            //广告配置为空
            throw AdConfigNotFondException(AdConfigNotFondException.ERR_CODE_NO_POSID_DE_FOUND)
        }
        var result: AdInfo? = null
        // The order of adList sets priority: the first ad with shows left is returned.
        for (adInfo in posConfig!!.adList!!) {
            val b = adInfo != null && tryRecordShow(adInfo, false)
            if (b) {
                result = adInfo
                break
            }
        }
        if (result == null) {
            //广告均无可展示资源
            throw AdConfigNotFondException(AdConfigNotFondException.ERR_CODE_REACHED_LIMIT)
        }
        return result!!
    }

    fun tryRecordShow(adConfig: AdInfo, record: Boolean): Boolean {
        if (adConfig.isMaxShowUnlimited) {
            return true
        }

        val remaining = getRemainingCount(adConfig)
        val showed = remaining > 0
        if (showed && record) {
            val key = String.format("%s_%s", adConfig.source, adConfig.adId)
            // Stores used plus one under today's weekday. With max 5 and 3 remaining it stores 3,
            // while a count from another weekday gives 5 remaining and stores 1.
            val usedCount = adConfig.maxShowTimes - remaining
            prefs.edit().putString(
                key, String.format(
                    Locale.getDefault(),
                    "%d_%d",
                    Calendar.getInstance()[Calendar.DAY_OF_WEEK],
                    usedCount + 1
                )
            ).apply()
        }

        return showed
    }

    fun getAvailableConfigs(posId: String): List<AdInfo> {
        val posConfig = getPosIdMap().get(posId)
        if (posConfig?.adList.isNullOrEmpty()) {
            //广告配置为空
            throw AdConfigNotFondException(AdConfigNotFondException.ERR_CODE_NO_POSID_DE_FOUND)
        }
        val result = mutableListOf<AdInfo>()
        posConfig!!.adList!!.forEach {
            // Null entries are skipped; passing false only checks the remaining count and writes
            // nothing.
            val b = it != null && tryRecordShow(it, false)
            if (b) {
                result.add(it)
            }
        }

        if (result.isEmpty()) {
            //广告均无可展示资源
            throw AdConfigNotFondException(AdConfigNotFondException.ERR_CODE_REACHED_LIMIT)
        }

        return result
    }
}
