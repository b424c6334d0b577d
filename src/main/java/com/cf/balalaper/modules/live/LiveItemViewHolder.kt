/*
 * Shows a horizontal-row ad only when the helper already has a result cached for the index. In
 * that case the container is cleared, the result is tagged on the root, bound with a close
 * listener and shown, and then preloadAd is called. Otherwise only preloadAd is called and nothing
 * is bound.
 */
package com.cf.balalaper.modules.live

import android.app.Activity
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.binding.ItemHomeHorizontalAdContentBinding
import com.cf.balalaper.modules.ad.AdPrefs
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.beans.CommonPaperData

class LiveItemViewHolder(
    private val activity: Activity,
    private val viewBinding: ItemHomeHorizontalAdContentBinding
) : BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(viewBinding) {

    private fun clearAdContainer() {
        viewBinding.adContainer.removeAllViews()
    }

    private fun bindAd(adResult: AdResult<*>) {
        viewBinding.root.tag = adResult
        val options = AdOptions.builder()
            .setContainer(viewBinding.adContainer)
            .build()

        // A click records the home-list click time. Closing empties the container but leaves the
        // row in the adapter.
        adResult.bindAdWithOptions(activity, options, object : AdCloseListener() {
            override fun onStateChanged(state: Boolean) {}
            override fun onAdClicked() {
                AdPrefs.recordHomeListAdClickTime(activity)
            }
            override fun onAdClosed() { viewBinding.adContainer.removeAllViews() }
        })

        adResult.showAd(activity)
    }

    override fun bind(data: CommonPaperData?, index: Int) {
        if (data == null) return
        val adData = data as AdData
        val helper = adData.getListFeedAdHelper() ?: return
        val adResult = helper.getCachedAd(index)

        if (adResult != null) {
            clearAdContainer()
            bindAd(adResult)
            helper.preloadAd(activity, 2)
        } else {
            // Nothing is bound on this path; the row shows an ad only on a later bind that finds a
            // cached result.
            helper.preloadAd(activity, 2)
        }
    }
}
