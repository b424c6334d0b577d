package com.cf.ks_ad_plugin.api

import android.view.View

/** A loaded express feed ad: its rendered size in dp, its view and the listener of its interactions. */
interface AdData {
    fun getWidth(): Float

    fun getHeight(): Float

    fun getView(recycle: Boolean): View

    fun setListener(listener: AdInteractionListener?)
}
