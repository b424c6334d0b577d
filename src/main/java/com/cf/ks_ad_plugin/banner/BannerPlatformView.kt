/*
 * Hosts an SDK banner inside a white FrameLayout that serves as a Flutter platform view, and
 * forwards banner events to Dart over the MethodChannel as onADLoad, onError, onADClick, onADShow
 * and onADClose. loadAd must run first: it sets scenario, placement, size extras and the listener
 * before asking the SDK to load. The banner is attached to the container only once a load
 * succeeds. Pause and resume change visibility or window focus of the attached banner, and destroy
 * detaches and releases it. AdInfoMapper supplies error parsing, the size extras and the ad fields
 * in each event map.
 */
package com.cf.ks_ad_plugin.banner

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.cf.ks_ad_plugin.AdController
import com.cf.ks_ad_plugin.utils.AdLogger
import com.cf.balalaper.utils.DensityUtils
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class BannerPlatformView(
  private val activity: Activity,
  private val adId: String,
  private val width: Float,
  private val height: Float,
  private val methodChannel: MethodChannel,
  private val clickConfirmEnabled: Boolean,
  private val sceneId: String,
): AdController {
  private val container = FrameLayout(activity)
  private var loading = false
  /**
   * Lazy, so the SDK view is created on first use by loadAd or a callback.
   */
  private val bannerView: ATBannerView by lazy { ATBannerView(activity) }
  private val bannerListener: ATBannerListener by lazy {
    object: ATBannerListener {
      override fun onBannerLoaded() { dispatchLoad() }
      override fun onBannerFailed(e: AdError?) {
        loading = false
        // A missing code becomes "0" and is parsed to 0; a non-numeric one becomes -1.
        val code = e?.code ?: "0"
        methodChannel.invokeMethod("onError", createErrorMap(mapper.parseErrorCode(code), e?.desc ?: ""))
      }
      override fun onBannerClicked(info: ATAdInfo?) {
        methodChannel.invokeMethod("onADClick", mapper.putAdInfo(info, null))
      }

      override fun onBannerShow(info: ATAdInfo?) {
        // The show event carries the banner's dp size plus the ad fields in one map.
        val map = buildViewSizeMap()
        AdLogger.logDebug("Topon banner ad onAdImpressed response=$map")
        methodChannel.invokeMethod("onADShow", mapper.putAdInfo(info, map))
      }

      override fun onBannerClose(info: ATAdInfo?) {

        // Detaching here lets a later successful load re-add the banner, because its parent is
        // then null.
        container.removeAllViews()
        methodChannel.invokeMethod("onADClose", mapper.putAdInfo(info, null))
      }

      override fun onBannerAutoRefreshed(info: ATAdInfo?) {
      }

      override fun onBannerAutoRefreshFail(e: AdError?) {
      }

    }
  }
  /**
   * Must stay above localExtra, since property initializers run in order and buildLocalExtra reads
   * mapper; the lazy listener reads mapper only when a callback fires.
   */
  private val mapper = AdInfoMapper(activity, clickConfirmEnabled)
  private var localExtra: Map<String, Any> = buildLocalExtra()

  init {
    container.setBackgroundColor(Color.WHITE)
    container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
  }
  override fun getView(): View = container

  override fun loadAd() {
    AdLogger.logDebug("Topon load banner ad")
    getBannerView().setScenario(sceneId)
    loading = true
    bannerView.setPlacementId(adId)
    // A fresh size map is built on every load from the same width and height.
    bannerView.setLocalExtra(buildLocalExtra())
    bannerView.setBannerAdListener(getBannerListener())
    bannerView.loadAd()
  }
  override fun onPause() {
    hideBanner()
  }

  override fun onResume() {
    showBanner()
  }

  override fun destroy() {
    container.removeAllViews()
    bannerView.destroy()
  }

  @JvmName("bannerViewOf")
  private fun getBannerView() : ATBannerView{
    return bannerView
  }

  private fun createErrorMap(code: Int, msg: String): Map<String, Any> = hashMapOf("errorCode" to code, "errorMsg" to msg)

  @JvmName("bannerListenerOf")
  private fun getBannerListener(): ATBannerListener{
    return bannerListener
  }

  private fun dispatchLoad() : Boolean{
    loading = false
    if (!addBannerView()) {
      return false
    }
    val response = buildViewSizeMap()
    methodChannel.invokeMethod("onADLoad", response)
    return true
  }

  private fun addBannerView(): Boolean {
    // The parent check keeps a reused banner from being added twice; Android rejects adding a view
    // that already has a parent.
    if (getBannerView().parent == null) {
      container.addView(getBannerView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }
    return true
  }

  private fun buildLocalExtra(): Map<String, Any> {
    // A non-positive width falls back to 330 dp; a non-positive height becomes 0, which gives
    // key_height 0 px.
    val adWidth = if (width > 0) width.toInt() else 330
    val adHeight = if (height > 0) height.toInt() else 0
    return mapper.buildSizeParams(adWidth, adHeight)
  }

  private fun buildViewSizeMap(): MutableMap<String, Any> = HashMap<String, Any>().apply {
    val view = getBannerView()
    val context = activity.applicationContext
    var widthDp = 0
    var heightDp = 0
    if (context != null) {
      widthDp = DensityUtils.pxToDp(context, view.width).toInt()
      heightDp = DensityUtils.pxToDp(context, view.height).toInt()
    }
    // Not laid out yet: measure the banner to get its natural size.
    if (widthDp <= 0 || heightDp <= 0) {
      val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      view.measure(widthSpec, heightSpec)
      widthDp = DensityUtils.pxToDp(activity.applicationContext, view.measuredWidth).toInt()
      heightDp = DensityUtils.pxToDp(activity.applicationContext, view.measuredHeight).toInt()
    }
    put("width", widthDp)
    put("height", heightDp)
  }

  private fun hideBanner() {
    // An empty container is hidden; with a banner attached the container stays visible and only
    // the banner is told it lost focus.
    if (container.childCount < 1) {
      container.visibility = View.GONE
    } else {
      getChildView()?.onWindowFocusChanged(false)
    }
  }

  private fun showBanner() {
    // Resume always makes the container visible again, even if hideBanner hid it while empty.
    container.visibility = View.VISIBLE
    getChildView()?.onWindowFocusChanged(true)
  }

  private fun getChildView(): View?{

    if (container.getChildCount() < 0) {
      return null
    }
    // getChildAt(0) returns null on an empty container, and null fails the type check, so the
    // result is null.
    val view = container.getChildAt(0)
    return if (view is ATBannerView) {
      view
    } else null
  }

  companion object {
  }
}
