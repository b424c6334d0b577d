/*
 * Adapts a TTFeedAd to the TtAdapterAd base. It exposes the SDK title and image URLs as non-null
 * strings and forwards the SDK's click and show callbacks to listener. The URL list is built once
 * and kept in imageUrlCache.
 */
package com.cf.balalaper.ad.ttadapter

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.cf.balalaper.ad.event.AdShowListener

class FeedAd(originData: TTFeedAd, showListener: AdShowListener?) :
    TtAdapterAd<TTFeedAd>(originData, showListener) {

    /**
     * A null SDK title becomes an empty string.
     */
    override val title3: String
        get() = content.title ?: ""

    override val imageUrls: List<String>
        get() {
            imageUrlCache?.let { return it }
            // An empty image list yields a one-element list holding "", which is not cached, so
            // this check repeats on every read.
            if (content.imageList.isEmpty()) {
                return listOf("")
            }
            // Null URLs become "" so positions match the SDK list; for example two images with the
            // second URL null give ["a", ""].
            val list = content.imageList.map {
                it.imageUrl ?: ""
            }
            imageUrlCache = list
            return list
        }

    private var imageUrlCache: List<String>? = null

    override fun registerClickViews(container: ViewGroup, clickView: View) {
        // Ordinary and creative clicks both map to onClick; with no listener set, the safe calls
        // drop the events.
        content.registerViewForInteraction(container, clickView, object :
            TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                listener?.onClick()
            }

            override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                listener?.onClick()
            }

            override fun onAdShow(ad: TTNativeAd?) {
                listener?.onShow()
            }
        })
    }
}
