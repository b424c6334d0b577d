/*
 * Builds Flutter platform views that show a native feed ad. create reads the creation params map
 * and uses its viewId as the key into the shared controller map. It then wraps the controller it
 * finds, which may be null, in a FeedAdView.
 */
package com.cf.ks_ad_plugin

import android.content.Context
import android.util.LongSparseArray
import android.view.View
import android.widget.FrameLayout
import com.cf.ks_ad_plugin.internal.ExpressFeedAd
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FeedAdViewFactory(
        private val feedAdEntityMap: LongSparseArray<AdController>,
        private val expressFeedAds: Map<String, ExpressFeedAd>
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val params = args as? Map<*, *>
        // A missing map or viewId falls back to 1. The key is parsed from the value's string form,
        // so an Int 5 becomes key 5L, and a non-numeric value throws.
        val id = params?.get("viewId") ?: 1
        val pId = params?.get("posId")
        val adSource = params?.get("adSource")
        val adType = params?.get("adType")

        val oldVersion = params?.get("oldVersion") as Boolean?
        return FeedAdView(context, feedAdEntityMap[id.toString().toLong()])
    }


    /**
     * Shows the controller's view, or an empty FrameLayout when no controller exists for the id or
     * the controller returns no view.
     */
    inner class FeedAdView(private val context: Context, private val entity: AdController?) : PlatformView {
        override fun getView(): View = entity?.getView() ?: FrameLayout(context)

        override fun dispose() {
        }

    }
}
