/*
 * Wraps an Anythink native ad. Registering a click view creates an SDK ad view in the container,
 * wires the impression, click and download-confirm listeners, and then prepares that view. On
 * impression, the price and keys are written into the shared AdInfo before onShow reaches the
 * listener. The logo, media view, image and title come from the ad's info and material.
 */
package com.cf.balalaper.ad.sdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.anythink.network.gdt.GDTDownloadFirmInfo
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.topon.util.TopOnNetworkNames
import com.cf.ks_ad_plugin.gdt.download.DownloadUrlUtil
import com.cf.ks_ad_plugin.gdt.download.GdtConfirmDialog
import com.cmcm.cfwallpaper.R

class AnythinkNativeAd(data: NativeAd, callback: AdShowListener?, adConfig: AdInfo) : TopOnBaseAd<NativeAd>(data, callback) {

    private val config: AdInfo = adConfig

    private val adMaterial: ATNativeMaterial?
        get() = data?.adMaterial

    private val adInfo: ATAdInfo?
        get() = data?.adInfo

    /**
     * This is 0 when the ad info is missing, which maps to no logo.
     */
    private val networkFirmId: Int
        get() = adInfo?.networkFirmId ?: 0

    /**
     * For example, firm id 28 gives the ks logo drawable, while any id other than 15 or 28,
     * including 0, gives null.
     */
    override val logoResId: Int?
        get() = when (networkFirmId) {
            15 -> R.drawable.cf_wallpaper_tt_logo
            28 -> R.drawable.cf_wallpaper_ks_logo
            else -> null
        }

    /**
     * Returns null when the ad has no material.
     */
    override fun createAdView(container: ViewGroup): View? {
        return adMaterial?.getAdMediaView(container)
    }

    override fun registerClickView(container: ViewGroup, clickView: View) {
        val context = container.context
        // Without a context no SDK view can be built, so the callback gets onError and nothing is
        // registered.
        if (context == null) {
            callback?.onError()
            return
        }
        data.setNativeEventListener(object : ATNativeEventListener {
            override fun onAdImpressed(view: ATNativeAdView, atAdInfo: ATAdInfo) {
                // These assignments change the AdInfo given to the constructor, so any other
                // holder of that object sees the impression's price, keys and network name.
                config.price = atAdInfo.ecpm
                config.reportKey = atAdInfo.networkPlacementId
                config.cacheKey = atAdInfo.segmentId.toString()
                config.reserveKey = TopOnNetworkNames.INSTANCE.getNetworkName(atAdInfo, config.source)
                callback?.onShow()
            }

            override fun onAdClicked(view: ATNativeAdView, atAdInfo: ATAdInfo) {
                callback?.onClick()
            }

            override fun onAdVideoStart(view: ATNativeAdView) {
            }

            override fun onAdVideoEnd(view: ATNativeAdView) {
            }

            override fun onAdVideoProgress(view: ATNativeAdView, progress: Int) {
            }

        })

        data.setDownloadConfirmListener { context, adInfo, view, confirmInfo -> showGdtConfirmDialog(context, adInfo, view, confirmInfo) }
        // The ad view fills the container.
        val adView = createNativeAdView(container, context, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Both the given view and the whole container are registered as click targets.
        val clickViews = ArrayList<View>()
        clickViews.add(clickView)
        clickViews.add(container)
        val nativePrepareInfo = ATNativePrepareInfo()
        nativePrepareInfo.clickViewList = clickViews
        val material = data.adMaterial
        if (!material?.adChoiceIconUrl.isNullOrEmpty()) {
            nativePrepareInfo.adLogoView = clickView
        }
        // The listeners and visibility are set first, and prepare is the last call, handing adView
        // and the prepare info to the SDK.
        data.renderAdContainer(adView, clickView)
        container.visibility = View.VISIBLE
        adView.visibility = View.VISIBLE
        data.prepare(adView, nativePrepareInfo)
    }

    private fun createNativeAdView(container: ViewGroup, context: Context, adViewLp: FrameLayout.LayoutParams): ATNativeAdView {
        // The new view is added to the container before it is returned, so it is already attached
        // when it is rendered and prepared.
        val atNativeAdView = ATNativeAdView(context)
        atNativeAdView.layoutParams = adViewLp
        container.addView(atNativeAdView, adViewLp)
        return atNativeAdView
    }

    /**
     * This is always a one-element list, with an empty string when there is no material or no main
     * image.
     */
    override val imageUrls: List<String>
        get() = listOf(adMaterial?.mainImageUrl ?: "")

    override val title2: String
        get() = adMaterial?.title ?: ""

    companion object {
        /**
         * Any confirm info other than GDTDownloadFirmInfo shows nothing. For GDT, the app info URL
         * goes through DownloadUrlUtil.resolve, and the SDK's confirm callback is handed to the
         * dialog.
         */
        private fun showGdtConfirmDialog(context: Context, adInfo: ATAdInfo?, view: View?, confirmInfo: ATNetworkConfirmInfo?) {
            if (confirmInfo is GDTDownloadFirmInfo) {
                GdtConfirmDialog(context, DownloadUrlUtil.resolve(confirmInfo.appInfoUrl), confirmInfo.confirmCallBack).show()
            }
        }
    }
}
