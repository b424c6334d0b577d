package com.cf.ks_ad_plugin.api

import android.content.Context

/** A pool of preloaded express feed ads per position id. */
interface AdProvider {
    fun obtainAd(posId: String, timeout: Long): AdData?

    fun releaseAd(context: Context, posId: String, wrapper: AdData): Boolean
}
