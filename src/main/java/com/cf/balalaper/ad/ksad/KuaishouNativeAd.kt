/*
 * Wraps a Kuaishou native ad. Registering a click view forwards the SDK's click and show callbacks
 * to the listener. Image URLs come from the ad's image list, or else from its video cover.
 */
package com.cf.balalaper.ad.ksad

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.ad.base.BaseAd
import com.cf.balalaper.ad.event.AdShowListener
import com.cmcm.cfwallpaper.R
import com.kwad.sdk.api.KsNativeAd

class KuaishouNativeAd(data: KsNativeAd, callback: AdShowListener?) :
    BaseAd<KsNativeAd>(data, callback) {

    // 只缓存从素材中取到的图片地址，取不到时每次重新获取
    private var cachedImageUrls: List<String>? = null

    override val logoResId: Int
        get() = R.drawable.cf_wallpaper_ks_logo

    /**
     * Only clicks and shows are forwarded: the download-tips hooks do nothing and
     * handleDownloadDialog returns false.
     */
    override fun registerClickView(container: ViewGroup, clickView: View) {
        data.registerViewForInteraction(
            container, listOf(clickView),
            object : KsNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: KsNativeAd?) {
                    callback?.onClick()
                }

                override fun onAdShow(ad: KsNativeAd?) {
                    callback?.onShow()
                }

                override fun onDownloadTipsDialogShow() {
                }

                override fun onDownloadTipsDialogDismiss() {
                }

                override fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener?): Boolean {
                    return false
                }
            })
    }

    override fun getSdkName(): String {
        return "ks"
    }

    override val imageUrls: List<String>
        get() {
            cachedImageUrls?.let { return it }
            val imageList = data.imageList
            // Null entries or missing URLs become empty strings, so the result keeps one entry per
            // image; for example, two images with the second null give [url1, ""].
            if (!imageList.isNullOrEmpty()) {
                return imageList.map { it?.imageUrl ?: "" }.toMutableList().also { cachedImageUrls = it }
            }
            data.videoCoverImage?.imageUrl?.let { imageUrl ->
                return listOf(imageUrl).also { cachedImageUrls = it }
            }
            // With no images and no cover URL the result is a single empty string, which is not
            // cached, so the next read queries the ad again.
            return listOf("")
        }

    override val title2: String
        get() = data.productName ?: data.appName ?: ""

}
