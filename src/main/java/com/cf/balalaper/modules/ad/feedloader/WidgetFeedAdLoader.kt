/*
 * Starts a widget-feed ad load on a new main-thread coroutine. It reads a category id from the ad
 * config's extra and fetches widget suit data for it through WidgetSuitHomeProxy. The result goes
 * to adProxy either as a single WidgetFeedAdView or as an error when nothing is returned.
 */
package com.cf.balalaper.modules.ad.feedloader

import android.app.Activity
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.loader2.AdLoader
import com.cf.balalaper.ad.source.AdSource
import com.cf.balalaper.common.rpc.proxies.WidgetSuitDataWrapper
import com.cf.balalaper.common.rpc.proxies.WidgetSuitHomeProxy
import com.cf.balalaper.modules.ad.config.HomeListAdTag
import com.cf.balalaper.modules.ad.feedview.WidgetFeedAdView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class WidgetFeedAdLoader(
    activity: Activity,
    adConfig: AdInfo,
    adSource: AdSource?,
    listener: AdLoadListener?,
    options: AdOptions?
) : AdLoader(activity, adConfig, adSource, listener, options) {
    override fun startLoad() {
        MainScope().launch {
            val cid = resetFlags()
            val dataWrapper: WidgetSuitDataWrapper? = WidgetSuitHomeProxy.fetchNewData(cid)
            // Returning here means onLoaded is never reached for a null fetch; the error carries
            // code -1 and the cid that was used.
            if (dataWrapper == null) {
                adProxy?.onError("fetchNewData()", -1, "加载到的数据为空, cid: $cid")
                return@launch
            }
            val innerResult = WidgetFeedAdView(dataWrapper, adConfig, placement)
            adProxy?.onLoaded(listOf(innerResult))
        }
    }

    private fun resetFlags(): Int? {
        val adExtra: Any? = adConfig.extra
        // Only a HomeListAdTag extra supplies a cid; a null or any other extra yields null.
        if (adExtra != null && adExtra is HomeListAdTag) {
            return adExtra.cid
        }
        return null
    }
}
