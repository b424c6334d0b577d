/*
 * Reads the current screen brightness from system settings and expresses it as a percentage of the
 * platform's maximum brightness setting. getBrightnessInfo fills a BrightnessInfo, taking the
 * maximum from a framework integer resource looked up by name, with 255 as the fallback when the
 * lookup fails.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.content.res.Resources
import android.provider.Settings

object BrightnessHelper {

    private fun getSystemMaxBrightness(): Int {
        try {
            val sysRes = Resources.getSystem()
            val resId = sysRes.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
            if (resId != 0) {
                //使用该方法取到的值
                return sysRes.getInteger(resId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 255
    }

    fun getBrightnessInfo(context: Context): BrightnessInfo {
        val ret = BrightnessInfo()
        try {
            //获取屏幕亮度
            ret.current = Settings.System.getInt(
                context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 125
            )
            ret.max = getSystemMaxBrightness()
            // The division is done in Float and then truncated, so a current value of 128 with a
            // max of 255 gives 50.19, stored as 50.
            ret.percent = (ret.current * 1.0f / ret.max * 100).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

    class BrightnessInfo {
        var current = 0
        var max = 255
        var percent = 0
    }
}
