/*
 * Binds a list-feed ad into a row's ad container. bind takes the ad helper from the item's AdData
 * and binds the cached AdResult for the position when there is one. Otherwise it loads a result
 * asynchronously and binds the first one once it arrives. Binding tags the root view with the
 * result, attaches a close listener and shows the ad. Closing the ad removes this row from the
 * adapter's data list, which the holder edits directly, and reports the removed position through
 * closeAdCallback.
 */
package com.cf.balalaper.modules.live

import android.app.Activity
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.binding.ItemHomeSmallExpressAdContentBinding
import com.cf.balalaper.modules.ad.AdPrefs
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables

class LiveAdCardViewHolder(
    private val activity: Activity,
    private val viewBinding: ItemHomeSmallExpressAdContentBinding,
    private var adapter: BaseAdapter<CommonPaperData, ViewBinding, BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>>,
    private var closeAdCallback: ((Int) -> Unit)
) : BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(viewBinding) {

    /**
     * True once the activity is destroyed or finishing; the asynchronous load callback checks it
     * before touching any views.
     */
    private fun isActivityGone(): Boolean = activity.isDestroyed || activity.isFinishing

    private fun clearAdContainer() {
        viewBinding.adContainer.removeAllViews()
    }

    /**
     * The data list is changed before the notifications so the adapter's counts match. The range
     * change covers every row that shifted up: with 11 items and p=3, the list has 10 items after
     * removal, so positions 3 to 9 (count 7) are refreshed.
     */
    private fun removeItem(p: Int) {
        adapter.data.removeAt(p)
        adapter.notifyItemRemoved(p)
        adapter.notifyItemRangeChanged(p, adapter.data.size - p)
        closeAdCallback(p)
    }

    private fun bindAd(adResult: AdResult<*>) {
        viewBinding.root.tag = adResult
        val listener = object : AdCloseListener() {
            override fun onStateChanged(state: Boolean) {}

            override fun onAdClicked() {
                AdPrefs.recordHomeListAdClickTime(activity)
            }

            // Close removes the whole row. It uses the holder's adapter position at close time,
            // not the position it was bound with.
            override fun onAdClosed() {
                viewBinding.adContainer.removeAllViews()
                removeItem(adapterPosition)
            }
        }
        val options = AdOptions.builder()
            .setContainer(viewBinding.adContainer)
            .build()
        adResult.bindAdWithOptions(activity, options, listener)

        adResult.showAd(activity)
    }

    override fun bind(data: CommonPaperData?, position: Int) {
        // The placeholder background is set before the null check, so a null item still shows the
        // placeholder.
        viewBinding.root.setBackgroundResource(PlaceholderDrawables.listItemPlaceholders)
        if (data == null) return
        
        // Any item that is not AdData fails this cast with ClassCastException.
        val adData = data as com.cf.balalaper.modules.common.beans.AdData
        val helper = adData.getListFeedAdHelper() ?: return
        val adResult = helper.getCachedAd(position)
        if (adResult != null) {
            // A recycled holder may still hold views from an earlier ad, so the container is
            // emptied before binding to stop views stacking up.
            clearAdContainer()
            bindAd(adResult)
            helper.preloadAd(activity, 2)
        } else {
            helper.loadAd(
                position, activity, object : NoOpAdLoadListener() {
                    override fun onLoaded(adResults: List<AdResult<*>>) {
                        // Only the first loaded result is bound.
                        if (isActivityGone()) return
                        clearAdContainer()
                        bindAd(adResults[0])
                    }
                })
        }
    }
}
