/*
 * Wraps a TTNativeExpressAd whose express view is placed into a container. doLoad registers the
 * interaction listener and starts rendering. The rendered flag records a successful render. doShow
 * moves the view into the container supplied by listener. shouldAutoShow answers false.
 */
package com.cf.balalaper.ad.ttadapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

class NativeExpressAd(
    t: TTNativeExpressAd,
    adConfig: AdInfo,
    adSource: AdSource
) : AdResult<TTNativeExpressAd>(t, adConfig, adSource) {

    /**
     * Set only in onRenderSuccess and never cleared, so it stays true for later doLoad calls.
     */
    private var rendered = false

    override fun getView(): View? = ad.expressAdView

    /**
     * Moves the express view from its current parent, if any, into the listener's container,
     * filling it in width and height. With no listener or container, nothing is attached.
     */
    override fun doShow(activity: Activity?) {
        // With a null view, doShow does nothing.
        val v = view ?: return
        val adListener = listener
        if (adListener != null) {
            val container = adListener.container
            if (container != null) {
                (v.parent as? ViewGroup)?.removeView(v)
                container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }


    override fun doLoad(activity: Activity, options: AdOptions?, showListener: AdShowListener?) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                eventHolder?.onClick()
            }

            override fun onAdShow(view: View?, type: Int) {
                eventHolder?.onShow()
            }

            override fun onAdDismiss() {
                eventHolder?.onClose()
            }

            // The failure message and code are not passed on; only onRender(false) is reported.
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                eventHolder?.onRender(false)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                rendered = true
                eventHolder?.onRender(true)
            }
        })
        // After an earlier successful render, success is reported at once. render() is still
        // called again, so onRender(true) can arrive a second time when that render succeeds.
        if (rendered) eventHolder.onRender(true)
        ad.render()
    }

    override fun shouldAutoShow(): Boolean {
        return false
    }
}
