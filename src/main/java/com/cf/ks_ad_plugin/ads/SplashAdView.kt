/*
 * Loads a splash ad through the ad SDK and shows it inside a full-size FrameLayout that the host
 * gets from getView, reporting each outcome to Flutter over methodChannel. loadAd builds an ad
 * slot whose size is converted from dp to pixels and starts the load with the given timeout. The
 * SDK's callbacks then either send onError, or, once the ad renders, put it in the container, send
 * onADLoad and attach a SplashAdEventListener for later events. destroy empties the container,
 * while onPause and onResume do nothing.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.cf.ks_ad_plugin.AdController
import com.cf.balalaper.utils.DensityUtils
import io.flutter.plugin.common.MethodChannel

/**
 * 穿山甲封装-开屏广告
 */
class SplashAdView(
    private val activity: Activity,
    private val posId: String,
    private val width: Float,
    private val height: Float,
    private val timeout: Int,
    internal val methodChannel: MethodChannel,
    private val enabled: Boolean
) : AdController {

    /**
     * This is the only holder for the ad view, and it is cleared before each render and on
     * destroy.
     */
    private val container = FrameLayout(activity)

    init {
        container.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    override fun getView(): View = container

    override fun loadAd() {
        // 创建TTAdSdk广告加载器
        val ttAdNative = AdManagerProvider.get().createAdNative(activity)
        // 配置广告请求参数
        val adSlot = AdSlot.Builder()
            .setCodeId(posId) // 广告位ID
            .setExpressViewAcceptedSize(
                DensityUtils.dpToPx(activity, width).toFloat(),
                DensityUtils.dpToPx(activity, height).toFloat()
            ) // 期望模板渲染view的size
            .build()

        // 加载开屏广告
        ttAdNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
            // 加载成功回调
            override fun onSplashLoadSuccess() {
            }

            // 加载失败回调
            override fun onSplashLoadFail(error: CSJAdError?) {
                // A load failure sends onError with the SDK's code and message, and both are null
                // when error is null.
                val data = hashMapOf<String, Any?>()
                data["errorCode"] = error?.code
                data["errorMsg"] = error?.msg
                methodChannel.invokeMethod("onError", data)
            }

            // 渲染成功回调
            override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
                // 渲染成功，显示广告
                if(csjSplashAd == null){
                    // A render success without an ad object is reported with the fixed code 1000,
                    // so Flutter still receives an onError.
                    val data = hashMapOf<String, Any?>()
                    data["errorCode"] = 1000
                    data["errorMsg"] = "CSJSplashAd is null"
                    methodChannel.invokeMethod("onError", data)
                    return
                }
                // Drops any ad view left from an earlier render, so only one splash view sits in
                // the container.
                container.removeAllViews()
                csjSplashAd.showSplashView(container)

                val data = hashMapOf<String, Any?>()
                // Reports the dp size given to the constructor, not the pixel size sent to the
                // SDK; for example, a width of 360 is sent here as 360.
                data["width"] = width
                data["height"] = height
                methodChannel.invokeMethod("onADLoad", data)

                // 添加广告交互回调
                csjSplashAd.setSplashAdListener(SplashAdEventListener(this@SplashAdView))

            }

            // 渲染失败回调
            override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, error: CSJAdError?) {
                // Shapes the data the same way as a load failure, so Flutter handles both failures
                // alike.
                val data = hashMapOf<String, Any?>()
                data["errorCode"] = error?.code
                data["errorMsg"] = error?.msg
                methodChannel.invokeMethod("onError", data)
            }
        }, timeout)
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun destroy() {
        // Only removes the ad view; the container stays attached and can take a later loadAd.
        container.removeAllViews()
    }
}
