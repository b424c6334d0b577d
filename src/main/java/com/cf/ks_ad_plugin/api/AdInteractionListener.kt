package com.cf.ks_ad_plugin.api

import android.view.View

/** What happens to a shown express feed ad. */
interface AdInteractionListener {
    fun onAdDislike(position: Int, reason: String?)

    fun onAdShow(adView: View?, adType: Int)

    fun onAdClicked(adView: View?, adType: Int)

    fun onAdError(adView: View?, errorCode: Int, message: String?)

    fun onAdSnapshot(adView: View?, snapshotPath: String)
}
