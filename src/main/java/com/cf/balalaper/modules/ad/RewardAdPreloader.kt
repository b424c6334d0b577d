/*
 * Starts a background ad load for position 10201 so that a later request can reuse it. The loader
 * is held in a field only while it loads, which keeps it referenced. The listener drops that
 * reference on either success or error, and calling preload again replaces any loader still in
 * flight.
 */
package com.cf.balalaper.modules.ad

import android.app.Activity
import com.cf.balalaper.ad.AdLoader
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.utils.Logger

class AdPreloader {
    companion object

    private var adLoader: AdLoader? = null

    private fun clearAdLoader() {
        adLoader = null
    }

    fun preload(activity: Activity) {
        adLoader = AdLoader(
            "10201", activity, null, object : NoOpAdLoadListener() {
                override fun onLoaded(adResults: MutableList<AdResult<*>>) {
                    Logger.logDebug("AdPreload", "广告预加载成功")
                    clearAdLoader()
                }

                override fun onError(posId: String, code: Int, message: String) {
                    Logger.logDebug("AdPreload", "广告预加载失败")
                    clearAdLoader()
                }

            }, "AdPreload"
        )
        adLoader?.load()
    }

}
