/*
 * Shows one full-screen draw-style template feed ad inside a FrameLayout and reports its lifecycle
 * to the Dart side over a MethodChannel. loadAd requests a single ad sized to the screen in dp.
 * When the ad arrives, its view replaces the container's children, and a listener forwards clicks,
 * shows and render failures as "onADClick", "onADShow" and "onError". "onADLoad" is sent with the
 * requested size. onPause and onResume hide or show the container and toggle the embedded video
 * through reflection, and destroy empties the container and destroys the ad.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.ks_ad_plugin.AdController
import com.cf.ks_ad_plugin.utils.DebugLog
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.DisplayUtils
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Field

/**
 * 模板信息流
 * @param context
 * @method load
 */
class DrawFeedAdView(
    private val context: Activity,
    private val posID: String,
    private val methodChannel: MethodChannel,
    private val drawMode: Boolean
) :
    AdController {


    private var expressAd: TTNativeExpressAd? = null
    /**
     * getView returns this container before any ad has loaded, so the host can place it early; its
     * height wraps the ad.
     */
    private val container = FrameLayout(context)
    private var debugLogging = false


    init {
        container.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 当布局中有其他内容的时候，注意适配 Activity 的生命周期调用对应暂停视频的相关接口
     */
    private fun pauseVideo() {
        // With no ad view attached there is nothing to pause, so the container is only hidden.
        if (container.childCount < 1) {
            container.visibility = View.GONE
            return
        }
        findVideoView()?.let {
            // Playback is paused by telling the inner video view that it lost window focus;
            // resumeVideo reports the focus as regained.
            it.onWindowFocusChanged(false)
        }
    }

    private fun resumeVideo() {
        container.visibility = View.VISIBLE
        findVideoView()?.let {
            it.onWindowFocusChanged(true)
        }
    }

    /**
     * Uses reflection to read the private field named v of the SDK's NativeExpressVideoView from
     * the container's first child. Any failure yields null: no child, a child of another class or
     * a missing field. Pause and resume then only change visibility.
     */
    private fun findVideoView(): View? {
        try {
            val child0 = container.getChildAt(0)
            // NativeExpressVideoView
            val field: Field =
                Class.forName("com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView").getDeclaredField("v")
            field.isAccessible = true
            return field.get(child0) as View
        } catch (e: Exception) {
            return null
        }
    }

    override fun getView(): View? {
        return container
    }

    override fun loadAd() {
        // A new loader is created on every call, and only one ad is requested.
        val adNative = AdManagerProvider.get().createAdNative(context)
        // The screen size in pixels is converted to dp and truncated: 1080 px at density 3 gives
        // 360. Width becomes a Float but height stays an Int, so "onADLoad" carries two different
        // number types.
        val width = DensityUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)).toInt().toFloat()
        val height = DensityUtils.pxToDp(context, DisplayUtils.getScreenHeight(context)).toInt()
        adNative.loadExpressDrawFeedAd(
            AdSlot.Builder()
                .setCodeId(posID)
                .setExpressViewAcceptedSize(width, height.toFloat())
                .setAdCount(1)
                .build(),
            object : TTAdNative.NativeExpressAdListener {
                // A load failure reaches Dart as "onError" with errorCode and errorMsg; a null
                // message is sent as the text "null".
                override fun onError(code: Int, msg: String?) {
                    if (isDebugLogging()) {
                        DebugLog.log(context, msg)
                    }
                    val map: MutableMap<String, Any> = HashMap()
                    map["errorCode"] = code
                    map["errorMsg"] = msg.toString()
                    methodChannel.invokeMethod("onError", map)
                }

                override fun onNativeExpressAdLoad(ttNativeExpressAds: MutableList<TTNativeExpressAd>?) {
                    if (isDebugLogging()) {
                        DebugLog.log(context, "onDrawFeedAdLoad")
                    }
                    // An empty result is reported as error code -1 instead of as a load.
                    if (ttNativeExpressAds.isNullOrEmpty()) {
                        val map: MutableMap<String, Any> = HashMap()
                        map["errorCode"] = -1
                        map["errorMsg"] = "加载的广告个数是 0"
                        methodChannel.invokeMethod("onError", map)
                        return
                    }
                    expressAd = ttNativeExpressAds[0]
                    expressAd!!.setCanInterruptVideoPlay(true)
                    // Earlier ad views are removed, so the container holds only the newest ad.
                    container.removeAllViews()
                    container.addView(expressAd!!.expressAdView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    expressAd!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                            methodChannel.invokeMethod("onADClick", null)
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            methodChannel.invokeMethod("onADShow", null)
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            val map: MutableMap<String, Any> = HashMap()
                            map["errorCode"] = code
                            map["errorMsg"] = msg.toString()
                            methodChannel.invokeMethod("onError", map)
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            // Shows the container again in case pauseVideo hid it while it was
                            // empty.
                            container.visibility = View.VISIBLE
                        }
                    })
                    expressAd!!.render()
                    val map: MutableMap<String, Any> = HashMap()
                    map["width"] = width
                    map["height"] = height
                    // Sent right after render() is called, before any render success or failure
                    // callback.
                    methodChannel.invokeMethod("onADLoad", map)
                }
            })
    }

    override fun onPause() {
        pauseVideo()
    }

    override fun onResume() {
        resumeVideo()
    }

    override fun destroy() {
        container.removeAllViews()
        // Does nothing to the ad if none has loaded.
        expressAd?.destroy()
    }

    fun isDebugLogging(): Boolean {
        return debugLogging
    }

}
