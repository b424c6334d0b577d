package com.cf.ks_ad_plugin.ad

import android.view.View

/** A cached feed ad view that the plugin shows, hides, loads and resets for Flutter. */
interface AdEventListener {
    val adViewId: Long

    fun loadAd(): Boolean

    fun onHide()

    fun onShow()

    fun reset()

    fun getAdView(): View?

    fun getView(): View
}
