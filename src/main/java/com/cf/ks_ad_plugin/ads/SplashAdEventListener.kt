/*
 * Forwards the show, click and close events of a rendered splash ad to Flutter through the owning
 * SplashAdView's method channel, each as a call with no arguments.
 */
package com.cf.ks_ad_plugin.ads

import com.bytedance.sdk.openadsdk.CSJSplashAd

/**
 * 开屏广告交互回调
 */
class SplashAdEventListener(
    private val splashAdView: SplashAdView
) : CSJSplashAd.SplashAdListener {

    override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
        splashAdView.methodChannel.invokeMethod("onADShow", null)
    }

    override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
        splashAdView.methodChannel.invokeMethod("onADClick", null)
    }

    /**
     * The close value is not passed on, so every kind of close reaches Flutter as the same
     * onADClose call.
     */
    override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, close: Int) {
        splashAdView.methodChannel.invokeMethod("onADClose", null)
    }
}
