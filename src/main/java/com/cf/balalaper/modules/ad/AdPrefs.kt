/*
 * Stores ad timing data in the private SharedPreferences file "wp_sp_ad". Each record method
 * writes the current wall-clock time in epoch milliseconds under its own key. The getters read the
 * stored value back and return 0 when nothing has been recorded yet. Writes go through apply(), so
 * the disk write happens asynchronously, but later reads in the same process already see the new
 * value.
 */
package com.cf.balalaper.modules.ad

import android.content.Context
import android.content.SharedPreferences

object AdPrefs {
    private const val SHARED_KEY = "wp_sp_ad"
    private const val LAST_SHOW_SPLASH_TIME = "last_show_splash_time"
    private const val LAST_SHOW_MAIN_PAGE_INTERSTITIAL_TIME = "last_show_main_page_interstitial_time"
    /// 记录上次点击壁纸列表广告的时间
    private const val KEY_LAST_CLICK_HOME_LIST_AD_TIME = "key_last_click_home_list_ad_time"

    /**
     * A return of 0 means no splash show has been recorded, which reads as a very old time when
     * compared with the current time.
     */
    fun getLastSplashShowTime(context: Context): Long {
        return context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE)
            .getLong(LAST_SHOW_SPLASH_TIME, 0)
    }

    fun recordSplashShowTime(context: Context) {
        val editor: SharedPreferences.Editor = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).edit()
        // The timestamp comes from the wall clock, so it can jump if the device time is changed.
        editor.putLong(LAST_SHOW_SPLASH_TIME, System.currentTimeMillis())
        editor.apply()
    }

    fun recordHomeListAdClickTime(context: Context) {
        val editor: SharedPreferences.Editor = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).edit()
        editor.putLong(KEY_LAST_CLICK_HOME_LIST_AD_TIME, System.currentTimeMillis())
        editor.apply()
    }

    fun getLastMainInterstitialTime(context: Context): Long {
        return context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).getLong(LAST_SHOW_MAIN_PAGE_INTERSTITIAL_TIME, 0)
    }

    fun recordMainInterstitialTime(context: Context) {
        val editor: SharedPreferences.Editor = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE).edit()
        editor.putLong(LAST_SHOW_MAIN_PAGE_INTERSTITIAL_TIME, System.currentTimeMillis())
        editor.apply()
    }

}
