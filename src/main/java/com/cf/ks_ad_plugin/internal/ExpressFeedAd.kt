/*
 * Relays one ad's lifecycle to Flutter from inside a FrameLayout, and getView has to run before
 * anything else. On its first call getView fetches the AdData from the AdProvider, registers this
 * object as its listener and adds the ad's view. The SDK then drives the show, click, dislike,
 * error and snapshot callbacks. loadAd reports the stored size and the last snapshot path. onHide
 * and onShow toggle visibility and, for one source, the video's focus. Detaching drops the
 * listener while keeping the AdData.
 */
package com.cf.ks_ad_plugin.internal

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.cf.ks_ad_plugin.api.AdData
import com.cf.ks_ad_plugin.ad.AdEventListener
import com.cf.ks_ad_plugin.api.AdInteractionListener
import com.cf.ks_ad_plugin.api.AdProvider
import com.cf.ks_ad_plugin.utils.AdHelper
import com.cf.balalaper.utils.DensityUtils
import io.flutter.plugin.common.MethodChannel

/**
 * Hosts one AdData view and forwards its show, click, dislike, error and snapshot callbacks to
 * Flutter over channel.
 */
class ExpressFeedAd protected constructor(
    context: Context, channel: MethodChannel, posId: String?, viewId: Long, source: String?, adReporter: AdProvider
) : FrameLayout(context), AdEventListener, AdInteractionListener {
    var channel: MethodChannel = channel
        private set
    val posId: String? = posId
    val viewId: Long = viewId
    override val adViewId: Long
        get() = viewId

    private val adReporter: AdProvider = adReporter

    /**
     * Null until onAdSnapshot sets it, in which case loadAd sends an empty string instead.
     */
    private var snapshotPath: String? = null
    /**
     * Null until the first getView. Every use goes through ?. so callbacks before then skip the
     * data-dependent work.
     */
    private var adData: AdData? = null

    private var source: String? = source

    private fun logEvent(message: String) {
        Log.d("ExpressFeedAd", "source: $source, posId: $posId, viewId: $viewId, $message")
    }

    /**
     * Closing tells Flutter first, then passes the data to releaseAd, falling back to an empty
     * posId when posId is null.
     */
    override fun onAdDislike(position: Int, reason: String?) {
        logEvent("onAdDislike, position: $position, reason: $reason")
        channel.invokeMethod("onADClose", null)
        adData?.let { adReporter.releaseAd(context, posId ?: "", it) }
    }

    override fun onAdShow(adView: View?, adType: Int) {
        // A positive width from the ad data wins; otherwise the rendered view's measured pixel
        // width is converted to dp through DensityUtils.
        val adWidth = if ((adData?.getWidth() ?: 0f) > 0f) {
            // toInt truncates, so a width of 320.7 is reported as 320.
            adData?.getWidth()!!.toInt()
        } else {
            DensityUtils.pxToDp(context, adView?.measuredWidth ?: 0).toInt()
        }
        val adHeight = if ((adData?.getHeight() ?: 0f) > 0f) {
            adData?.getHeight()!!.toInt()
        } else {
            DensityUtils.pxToDp(context, adView?.measuredHeight ?: 0).toInt()
        }

        logEvent("onAdShow, posId: $posId, viewId: $viewId, adWidth: $adWidth, adHeight: $adHeight")
        // Sizes go out as Ints here, while loadAd sends the raw Float values.
        channel.invokeMethod("onADShow", mapOf("width" to adWidth, "height" to adHeight))
    }

    override fun onAdClicked(adView: View?, adType: Int) {
        logEvent("onAdClicked, posId: $posId, viewId: $viewId")
        channel.invokeMethod("onADClick", null)
        adData?.let { adReporter.releaseAd(context, posId ?: "", it) }
    }

    override fun onAdError(adView: View?, errorCode: Int, message: String?) {
        logEvent("onAdError, code: $errorCode, message: $message")
        channel.invokeMethod("onError", mapOf("errorCode" to errorCode, "errorMsg" to message))
    }

    override fun onAdSnapshot(adView: View?, snapshotPath: String) {
        logEvent("onAdSnapshot, path: $snapshotPath")
        this.snapshotPath = snapshotPath
        channel.invokeMethod("onADSnapshot", mapOf("snapshot" to snapshotPath))
    }

    /**
     * onADLoad is sent even without data (then with sizes 0.0); the return value alone tells the
     * caller whether an AdData exists.
     */
    override fun loadAd(): Boolean {
        val adWidth = (adData?.getWidth() ?: 0f)
        val adHeight = (adData?.getHeight() ?: 0f)
        logEvent("loadAd, adWidth: $adWidth, adHeight: $adHeight")
        channel.invokeMethod("onADLoad", mapOf("width" to adWidth, "height" to adHeight, "snapshot" to (snapshotPath ?: "")))
        return null != adData
    }

    override fun onHide() {
        logEvent("onHide")
        visibility = View.GONE
        // Video views from the "tt" source need an explicit focus change to pause playback
        if (source == "tt") {
            // The view is looked up through getView(false), so the focus change reaches the
            // existing video view.
            AdHelper.findNativeVideoView(adData?.getView(false))?.onWindowFocusChanged(false)
        }
    }

    override fun onShow() {
        logEvent("onShow")
        visibility = View.VISIBLE
        if (source == "tt") {
            // Mirrors onHide by restoring window focus on the same video view.
            AdHelper.findNativeVideoView(adData?.getView(false))?.onWindowFocusChanged(true)
        }
    }

    /**
     * Only the children are removed and adData is kept, so a later getView rebuilds from the same
     * data without fetching again.
     */
    override fun reset() {
        visibility = GONE
        removeAllViews()
    }

    override fun getAdView(): View? {
        return adData?.getView(false)
    }

    override fun getView() : View {
        // The ad is fetched only once; later calls rebuild the view from the same AdData.
        if (adData == null) {
            // A null posId is passed as an empty string.
            adData = adReporter.obtainAd(posId ?: "", viewId)
        }
        adData?.let {
            // The listener is set before the view is built so that callbacks raised while building
            // reach this object.
            it.setListener(this)
            try {
                // Clearing first keeps repeated getView calls from stacking duplicate children.
                removeAllViews()
                // Only this call passes true; getAdView and the show/hide paths pass false.
                val view = it.getView(true)
                val container = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                container.gravity = Gravity.CENTER
                addView(view, container)

                adReporter.releaseAd(context, posId ?: "", it)
            } catch (e: Exception) {
                // Any exception while building or adding the view becomes onError with zero width
                // and height.
                channel.invokeMethod("onError", mapOf("width" to 0, "height" to 0))
            }
        } ?: run {
            channel.invokeMethod("onError", mapOf("width" to 0, "height" to 0))
        }

        // The container is returned even when no ad was added, so the caller always gets a View.
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logEvent("onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        logEvent("onDetachedFromWindow")
        // Clearing the listener stops later SDK callbacks from reaching the channel after the view
        // is gone.
        adData?.setListener(null)
        removeAllViews()
    }
}
