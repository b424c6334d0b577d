/*
 * Loads a template interstitial ad, renders it and shows it on the activity, reporting SDK
 * callbacks as named events through reportEvent. The ad becomes ready only after rendering
 * succeeds, not when it loads. A successful render replaces any earlier ad and clears the shown
 * flag. show marks the ad used at once, so isReady stays false until the next render.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.ks_ad_plugin.BaseAd

/**
 * 插屏广告的实现
 */
class InteractionExpressAdapter(
    activity: Activity,
    adSource: String,
    adType: String,
    posID: String,
    private val autoMatic: Boolean
) : BaseAd(activity, adSource, adType, posID) {

    private var adShown: Boolean = false

    private var mTTNativeExpressAd: TTNativeExpressAd? = null
    override fun load() {
        // A new TTAdNative is created on every load, from the activity held by BaseAd.
        val ttAdNative = AdManagerProvider.get().createAdNative(activity)
        //广告请求类型参数
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setAdCount(1) //请求广告数量为1条
            .setExpressViewAcceptedSize(300f, 0f) //期望模板广告view的大小，单位dp
            .build()
        //调用广告异步请求接口
        ttAdNative.loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                reportEvent("onError", message, code)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty list is reported as onError with code -1. The previously
                // rendered ad, if any, stays in place because load never clears it.
                if (ads == null || ads.isEmpty()) {
                    reportEvent("onError", "加载到的广告个数是0", -1)
                    return
                }
                val ad = ads[0]
                ad.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                    override fun onAdDismiss() {
                        reportEvent("onADClose", null, null)
                    }

                    override fun onAdClicked(view: View, type: Int) {
                        reportEvent("onADClick", null, null)
                    }

                    override fun onAdShow(view: View, type: Int) {
                        reportEvent("onADShow", null, null)
                    }

                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        // The ad is stored only here, so a load whose render fails leaves isReady
                        // as it was before.
                        mTTNativeExpressAd = ad
                        adShown = false
                        reportEvent("onADLoad", null, null)
                    }

                    override fun onRenderFail(view: View, msg: String?, code: Int) {
                        reportEvent("onError", msg, code)
                    }
                })
                ad.render()
            }

        })
    }

    override fun show() {
        activity?.let {
            mTTNativeExpressAd?.showInteractionExpressAd(it)
            // Set as soon as showing is requested, not in onAdShow, so isReady turns false right
            // away.
            adShown = true
        }
    }

    override fun isReady(): Boolean {
        return mTTNativeExpressAd != null && !adShown && !activity.isFinishing
    }

}
