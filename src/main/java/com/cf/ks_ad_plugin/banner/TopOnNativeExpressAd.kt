/*
 * Wraps one TopOn native express (template) ad in a white FrameLayout and reports its life cycle
 * to Flutter as "onADLoad", "onADShow", "onADClick", "onADClose" and "onError" calls on the
 * MethodChannel. loadAd lazily builds the ATNative client and its network listener, applies the
 * size extras, and either renders a cached ready ad at once or requests one. A successful load
 * goes through renderLoadedAd, then fetchNativeAds, then renderAd, which attaches an
 * ATNativeAdView to the container, wires the event listeners, renders and prepares the ad. onPause
 * and onResume act on the container's visibility and its first child's window focus.
 */
package com.cf.ks_ad_plugin.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareExInfo
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.anythink.network.gdt.GDTDownloadFirmInfo
import com.cf.ks_ad_plugin.AdController
import com.cf.ks_ad_plugin.gdt.download.DownloadUrlUtil
import com.cf.ks_ad_plugin.gdt.download.GdtConfirmDialog
import com.cf.ks_ad_plugin.utils.AdLogger
import com.cf.balalaper.utils.DensityUtils
import io.flutter.plugin.common.MethodChannel

class TopOnNativeExpressAd(
    private val activity: Activity,
    private val adId: String,
    private val width: Float,
    private val height: Float,
    private val channel: MethodChannel,
    private val muted: Boolean,
    private val sceneId: String
) : AdController {
    /**
     * The view returned by getView; the same instance is kept for the object's life, while the
     * ATNativeAdView inside it is reused, re-parented or cleared.
     */
    private val adContainer: FrameLayout
    private var atNative: ATNative? = null
    private var nativeAd: NativeAd? = null
    private var networkListener: ATNativeNetworkListener? = null
    private var adView: ATNativeAdView? = null
    private var prepareInfo: ATNativePrepareInfo? = null
    private val mapper = AdInfoMapper(activity, muted)
    /**
     * Size extras handed to ATNative before every request; built once in init and rebuilt by
     * applyLocalExtra only if it is null.
     */
    private var localExtra: Map<String, Any>? = null
    private var loading = false

    init {
        adContainer = FrameLayout(activity)
        adContainer.setBackgroundColor(Color.WHITE)
        adContainer.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Built here so that both adWidth and the first loadAd already see the size params.
        localExtra = buildLocalExtra()
    }

    override fun getView(): View {
        return adContainer
    }

    override fun loadAd() {
        AdLogger.logDebug("Topon load native express ad")
        ATNative.entryAdScenario(adId, sceneId)
        // The listener and the ATNative client are created once and reused, so repeated loadAd
        // calls share one client and one callback object.
        if (networkListener == null) {
            networkListener = createNetworkListener()
        }
        if (atNative == null) {
            atNative = ATNative(activity, adId, networkListener!!)
        }
        applyLocalExtra(atNative!!)
        // When the SDK already holds a ready ad, it is rendered without a network request; if that
        // render fails, execution falls through to a fresh request below.
        val info = atNative!!.checkAdStatus()
        if (info != null && info.isReady) {
            AdLogger.logDebug("Topon native express ad is ready")
            if (renderLoadedAd()) return
        }
        atNative!!.makeAdRequest()
        loading = true
    }

    override fun onPause() {
        pauseAdView()
    }

    override fun onResume() {
        resumeAdView()
    }

    override fun destroy() {
        // Views are cleared before the ad is destroyed, so the container no longer shows it.
        adContainer.removeAllViews()
        if (nativeAd != null) {
            nativeAd!!.destory()
        }
    }

    private fun addAdView(
        container: ViewGroup, context: Context, layoutParams: FrameLayout.LayoutParams
    ): ATNativeAdView {
        val view = ATNativeAdView(context)
        view.layoutParams = layoutParams
        container.addView(view, layoutParams)
        return view
    }

    private fun buildErrorMap(code: Int, message: String): MutableMap<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["errorCode"] = code
        map["errorMsg"] = message
        return map
    }

    private fun showDownloadConfirm(
        context: Context,
        adInfo: ATAdInfo?,
        callerView: View?,
        confirmInfo: ATNetworkConfirmInfo?
    ) {
        if (confirmInfo == null) return
        // Only GDT confirm info opens a dialog; any other confirm type is ignored without calling
        // its callback.
        if (confirmInfo is GDTDownloadFirmInfo) {
            val appDownloadUrl = DownloadUrlUtil.resolve(confirmInfo.appInfoUrl)
            val dialog = GdtConfirmDialog(
                context,
                appDownloadUrl,
                confirmInfo.confirmCallBack
            )
            dialog.show()
        }
    }


    /**
     * The first call creates the ad view and adds it to the container. Later calls empty it and
     * move it back into adContainer when it sits under another parent.
     */
    private fun attachAdView(layoutParams: FrameLayout.LayoutParams): Boolean {
        if (adView == null) {
            adView = addAdView(adContainer, adContainer.context, layoutParams)
            return adView != null
        }

        adView!!.removeAllViews()
        val parent = adView!!.parent
        if (parent != null) {
            // When the view is already a child of adContainer, it is left in place and the new
            // layoutParams are not applied.
            if (adContainer != parent) {
                val parentView = parent as ViewGroup
                parentView.removeView(adView)
                adContainer.addView(adView, layoutParams)
            }
        } else {
            adContainer.addView(adView, layoutParams)
        }
        return adView != null
    }

    private fun applyLocalExtra(atn: ATNative): Boolean {
        if (localExtra == null) {
            localExtra = buildLocalExtra()
        }
        atn.setLocalExtra(localExtra)
        return true
    }

    /**
     * Returns null when the first child is an ATNativeImageView, so focus changes are sent only to
     * other view types. An empty container yields null from getChildAt.
     */
    private val firstChildView: View?
        get() {
            if (adContainer.childCount < 0) {
                return null
            }
            val child = adContainer.getChildAt(0)
            if (child is ATNativeImageView) {
                return null
            }
            return child
        }

    private fun pauseAdView() {
        // An empty container, for example after the close button cleared it, is hidden rather than
        // signalled.
        if (adContainer.childCount < 1) {
            adContainer.visibility = FrameLayout.GONE
            return
        }
        val child = firstChildView
        if (child != null) {
            child.onWindowFocusChanged(false)
        }
    }

    private fun resumeAdView() {
        // Visibility is restored first because pauseAdView may have set the container to GONE.
        adContainer.visibility = FrameLayout.VISIBLE
        val child = firstChildView
        if (child != null) {
            child.onWindowFocusChanged(true)
        }
    }

    private fun renderLoadedAd(): Boolean {
        // Called both from loadAd's cached path and from the network callback. It reports the size
        // only after renderAd succeeds, so Flutter gets onADLoad at most once per render.
        loading = false
        val ads = fetchNativeAds()
        if (ads.isNotEmpty()) {
            nativeAd = ads[0]
            if (!renderAd()) return false
            val sizeMap = adSizeMap
            channel.invokeMethod("onADLoad", sizeMap)
            return true
        }
        // Error code -1 marks a load callback that produced no express ad.
        channel.invokeMethod("onError", buildErrorMap(-1, "加载的广告个数是 0"))
        AdLogger.logError("native express onAdReady 模板 广告个数 0")
        return false
    }

    private fun createNetworkListener(): ATNativeNetworkListener {
        return object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                AdLogger.logError("Topon native express onNativeAdLoaded")
                renderLoadedAd()
            }

            override fun onNativeAdLoadFail(error: AdError) {
                loading = false
                // The SDK error code is mapped by the mapper before it is sent, while the log
                // keeps the raw code and full error info.
                val errorCode = mapper.parseErrorCode(error.code)
                channel.invokeMethod("onError", buildErrorMap(errorCode, error.desc))
                AdLogger.logError("Topon native express onNativeAdLoadFail code:" + error.code + " msg:" + error.fullErrorInfo)
            }
        }
    }

    // Takes the first express (template) ad from the cache, skipping non-express ones.
    private fun fetchNativeAds(): MutableList<NativeAd> {
        val list: MutableList<NativeAd> = ArrayList()
        // Each pass reads atNative.nativeAd again. The loop ends on a null client, a null ad, or
        // the first express ad, so the list holds zero or one entry.
        while (true) {
            if (atNative == null) return list
            val ad = atNative!!.nativeAd ?: return list
            if (ad.isNativeExpress) {
                list.add(ad)
                return list
            }
        }
    }

    private fun buildLocalExtra(): Map<String, Any> {
        // A non-positive width falls back to 330 and a non-positive height to 0. For example,
        // width 300.7 becomes 300 and height -1 becomes 0.
        val targetWidth = if (width > 0) width.toInt() else 330
        val targetHeight = if (height > 0) height.toInt() else 0
        return mapper.buildSizeParams(
            targetWidth, targetHeight
        )
    }

    /**
     * A width stored as an Int under key_width in the extras is used as-is. Otherwise a positive
     * width is converted from dp to px, and only without either does the view match its parent.
     */
    private val adWidth: Int
        get() {
            if (localExtra != null) {
                val value = localExtra!!["key_width"]
                if (value is Int) {
                    return value
                }
            }
            if (width > 0) {
                return DensityUtils.dpToPx(activity.applicationContext, width)
            }
            return ViewGroup.LayoutParams.MATCH_PARENT
        }

    /**
     * Reports the ad view size in dp. It is 0x0 when no ad view exists.
     */
    private val adSizeMap: MutableMap<String, Any>
        get() {
            val sizeMap: MutableMap<String, Any> = HashMap()
            var view = adView
            var width = 0
            var height = 0
            if (view != null && activity.applicationContext != null) {
                width = DensityUtils.pxToDp(activity.applicationContext, view.width).toInt()
                height = DensityUtils.pxToDp(activity.applicationContext, view.height).toInt()
            }
            // Before layout the view's width or height is 0, so it is measured with UNSPECIFIED
            // specs and the measured size is used instead.
            if (view != null && (width <= 0 || height <= 0)) {
                view.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                width = DensityUtils.pxToDp(activity.applicationContext, view.measuredWidth).toInt()
                height = DensityUtils.pxToDp(activity.applicationContext, view.measuredHeight).toInt()
            }
            sizeMap["width"] = width
            sizeMap["height"] = height
            return sizeMap
        }

    private fun renderAd(): Boolean {
        AdLogger.logDebug("Topon native express start render ad")
        val ad = nativeAd
        if (ad == null) {
            AdLogger.logError("Topon native ad = null")
            // Error codes -2 and -3 tell Flutter whether the ad data or the ad view was missing.
            channel.invokeMethod("onError", buildErrorMap(-2, "data is invalid"))
            return false
        }
        // Width comes from adWidth and height wraps the ad content, so the container's
        // WRAP_CONTENT height follows the rendered ad.
        val attached = attachAdView(
            FrameLayout.LayoutParams(
                adWidth, FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        if (!attached) {
            Log.e("Topon", "native ad initATNativeAdView fail")
            channel.invokeMethod("onError", buildErrorMap(-3, "init ATNativeAdView error"))
            return false
        }
        ad.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(view: ATNativeAdView, adInfo: ATAdInfo) {
                val sizeMap = adSizeMap
                AdLogger.logDebug("Topon native ad onAdImpressed response=$sizeMap")
                // The impression event carries the current dp size merged with the ad info, so
                // Flutter can size its platform view.
                channel.invokeMethod("onADShow", mapper.putAdInfo(adInfo, sizeMap))
            }

            override fun onAdClicked(view: ATNativeAdView, adInfo: ATAdInfo) {
                channel.invokeMethod("onADClick", mapper.putAdInfo(adInfo, null))
            }

            override fun onAdVideoStart(view: ATNativeAdView) {
            }

            override fun onAdVideoEnd(view: ATNativeAdView) {
            }

            override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
            }
        })
        ad.setDownloadConfirmListener { context, adInfo, callerView, confirmInfo ->
            showDownloadConfirm(
                context,
                adInfo,
                callerView,
                confirmInfo
            )
        }
        ad.setDislikeCallbackListener(object : ATNativeDislikeListener() {
            override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
                // Closing clears the container, and a later pauseAdView then hides it.
                adContainer.removeAllViews()
                channel.invokeMethod("onADClose", mapper.putAdInfo(adInfo, null))
            }
        })
        // Listeners are set before renderAdContainer and prepare so that no early event is missed.
        // prepare needs the view the ad was rendered into.
        ad.renderAdContainer(adView, null)
        adContainer.visibility = FrameLayout.VISIBLE
        adView!!.visibility = FrameLayout.VISIBLE
        // One prepare info object is created lazily and reused for every render.
        if (prepareInfo == null) {
            prepareInfo = ATNativePrepareExInfo()
        }
        ad.prepare(adView, prepareInfo)
        return true
    }

    companion object
}
