package com.cf.balalaper.ad.ttadapter

import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.ad.base.BaseAd
import com.cf.balalaper.ad.event.AdShowListener
import com.cmcm.cfwallpaper.R

/** CSJ (Toutiao) self-rendered ad content: the SDK object, its listener and the tt logo. */
abstract class TtAdapterAd<T>(data: T, listener: AdShowListener?) : BaseAd<T>(data, listener) {
    protected val content: T get() = data
    protected val listener: AdShowListener? get() = callback

    abstract val title3: String
    override val title2: String get() = title3

    abstract fun registerClickViews(container: ViewGroup, clickView: View)
    override fun registerClickView(container: ViewGroup, clickView: View) = registerClickViews(container, clickView)

    override val logoResId: Int? get() = R.drawable.cf_wallpaper_tt_logo
    override fun getSdkName(): String = "tt"
}
