package com.cf.ks_ad_plugin

import android.view.View

/** One ad shown in a Flutter platform view (feedAdPlatformView), driven by the ks_ad_plugin channel. */
interface AdController {
    fun getView(): View?

    fun loadAd()

    fun onPause()

    fun onResume()

    fun destroy()
}
