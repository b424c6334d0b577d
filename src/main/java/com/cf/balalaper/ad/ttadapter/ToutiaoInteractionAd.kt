package com.cf.balalaper.ad.ttadapter

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

/** A CSJ interaction (interstitial) express ad: rendered on load, shown over the activity. */
class ToutiaoInteractionAd(t: TTNativeExpressAd, adConfig: AdInfo, adSource: AdSource) :
    AdResult<TTNativeExpressAd>(t, adConfig, adSource) {

    override fun getView(): View? = null

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdDismiss() = eventHolder.onClose()
            override fun onAdClicked(view: View?, type: Int) = eventHolder.onClick()
            override fun onAdShow(view: View?, type: Int) = eventHolder.onShow()
            override fun onRenderFail(view: View?, msg: String?, code: Int) = eventHolder.onRender(false)
            override fun onRenderSuccess(view: View?, width: Float, height: Float) = eventHolder.onRender(true)
        })
        ad.render()
    }

    override fun shouldAutoShow(): Boolean = false

    override fun doShow(activity: Activity) = ad.showInteractionExpressAd(activity)
}
