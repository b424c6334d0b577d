/*
 * Wraps a single template feed ad in a white FrameLayout that Flutter embeds, loads it through the
 * SDK and forwards its lifecycle over the MethodChannel. loadAd requests one ad, attaches
 * interaction and dislike listeners, then calls render. Only a successful render puts the ad view
 * into the container and sends onADLoad with the rendered size. Load, render and dislike outcomes,
 * shows and clicks become channel calls named onError, onADLoad, onADShow, onADClick and
 * onADClose. onPause and onResume pass window focus changes to a view pulled out of the rendered
 * ad by reflection, and destroy clears the container and releases the ad.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.ks_ad_plugin.AdController
import com.cf.ks_ad_plugin.utils.AdLogger
import com.cf.ks_ad_plugin.utils.DebugLog
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.Field

class FeedExpressAdView(context: Activity, posID: String, width: Float, height: Float, methodChannel: MethodChannel, autoShow: Boolean) : AdController {
    private val activity: Activity
    private val container: FrameLayout
    private val posId: String
    private val width: Float
    private val height: Float
    private val channel: MethodChannel
    private val autoShow: Boolean
    private var visible = false
    /**
     * Holds the first ad of the latest successful load. It is set before render so destroy can
     * release it, and it is never cleared back to null.
     */
    private var mTTNativeExpressAd: TTNativeExpressAd? = null
    /**
     * When nothing has been rendered yet, the container is hidden instead. Otherwise it stays
     * visible and only the inner video view is told it lost focus.
     */
    private fun pauseView() {
        //离开页面的时候需要暂停视频
        if (container.childCount < 1) {
            container.visibility = View.GONE
            return
        }
        //获取相应的模板对象
        getExpressVideoView()?.onWindowFocusChanged(false)
    }

    private fun resumeView() {
        // Always shows the container, which undoes the GONE that pauseView sets when it runs
        // before any ad was rendered.
        container.visibility = View.VISIBLE
        getExpressVideoView()?.onWindowFocusChanged(true)
    }

    /**
     * 获取view
     */
    private fun getExpressVideoView(): View? {
        // Takes the container's first child, the view added in onRenderSuccess, and reads a
        // declared field of the SDK's express video view class from it by reflection. Any failure
        // is caught and yields null, so pause and resume then leave the ad untouched. Failures
        // include no child, a child of another class, a missing field or a non-View value.
        return try {
            val child = container.getChildAt(0)
            //反射获取原生view对象
            val clazz = Class.forName("com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView")
            val element: Field = clazz.getDeclaredField("v").apply { isAccessible = true }
            element.get(child) as View
        } catch (e: Exception) {
            null
        }
    }

    override fun getView(): View {
        return container
    }

    override fun loadAd() {
        val adManager = AdManagerProvider.get()
        val mTTAdNative = adManager.createAdNative(activity)
        // Non-positive sizes fall back: a width of -1 becomes 350 dp, and a height of 0 or -1
        // becomes 0.
        val expressViewWidth = if (width > 0) width else 350f
        val expressViewHeight = if (height > 0) height else 0f
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的大小，单位dp
            .setAdCount(1) //请求广告数量为1条
            .build()
        AdLogger.logDebug("TT load feedAd posId=$posId")
        mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            //加载广告失败
            override fun onError(code: Int, msg: String?) {
                AdLogger.logError("TT load feedAd posId=$posId fail onError code:$code msg:$msg")
                // Clears any earlier ad view, so a failed reload leaves the slot empty before
                // Flutter hears onError.
                container.removeAllViews()
                val args: MutableMap<String?, Any?> = HashMap()
                args["errorCode"] = code
                args["errorMsg"] = msg
                channel.invokeMethod("onError", args)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>) {
                if (getVisible()) {
                    DebugLog.log(activity, "onNativeExpressAdLoad")
                }
                AdLogger.logDebug("TT load feedAd posId=$posId success ad size=${ads.size}")
                // A success callback with an empty list is reported like a failure, with error
                // code -1.
                if (ads.isEmpty()) {
                    val args: MutableMap<String?, Any?> = HashMap()
                    args["errorCode"] = -1
                    args["errorMsg"] = "加载的广告个数是 0"
                    channel.invokeMethod("onError", args)
                    return
                }
                //加载广告成功回调
                mTTNativeExpressAd = ads[0]
                mTTNativeExpressAd!!.setCanInterruptVideoPlay(true)
                //设置广告的交互监听
                mTTNativeExpressAd!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        channel.invokeMethod("onADClick", null)
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        channel.invokeMethod("onADShow", null)
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        AdLogger.logError("TT onRenderFail feedAd posId=$posId fail code:$code msg:$msg")
                        val args: MutableMap<String?, Any?> = HashMap()
                        args["errorCode"] = code
                        args["errorMsg"] = msg.toString()
                        channel.invokeMethod("onError", args)
                    }

                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        // Replaces whatever was shown before with the rendered view. It then
                        // reports the size the SDK rendered at, which can differ from the
                        // requested size.
                        container.removeAllViews()
                        container.addView(view)
                        val args: MutableMap<String?, Any?> = HashMap()
                        args["width"] = width
                        args["height"] = height
                        channel.invokeMethod("onADLoad", args)
                    }
                })
                //设置广告的dislike监听
                mTTNativeExpressAd!!.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                    // Choosing any dislike option removes the ad from the container and is sent to
                    // Flutter as onADClose. Cancelling or merely showing the dislike dialog sends
                    // nothing.
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        container.removeAllViews()
                        channel.invokeMethod("onADClose", null)
                    }

                    override fun onCancel() {}
                    override fun onShow() {}
                })
                //调用render开始渲染广告
                mTTNativeExpressAd!!.render()
            }
        })
    }

    fun getVisible(): Boolean {
        return visible
    }

    override fun onPause() {
        pauseView()
    }

    override fun onResume() {
        resumeView()
    }

    override fun destroy() {
        // Removes the view first, then destroys the SDK ad if one was loaded. The field keeps
        // pointing at the destroyed ad.
        container.removeAllViews()
        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd!!.destroy()
        }
    }

    init {
        // Fields are assigned here because their declarations have no initializers. The container
        // fills its parent's width and wraps its height to the ad view.
        container = FrameLayout(context)
        container.setBackgroundColor(Color.WHITE)
        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        activity = context
        this.width = width
        this.height = height
        this.channel = methodChannel
        this.autoShow = autoShow
        this.posId = posID
    }
}
