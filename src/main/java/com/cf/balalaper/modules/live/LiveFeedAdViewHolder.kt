/*
 * Renders a native feed ad inside a list row. bind first resets every row view, because recycled
 * holders keep state from earlier ads. It then binds the cached AdResult for the index right away,
 * or loads one and binds the first result if the activity is still alive. When the result has
 * content, bindAd lays out the SDK-made view or a random cover image, sets the ad tag and title,
 * and registers click views. Without content it falls back to showAd into the configured
 * container.
 */
package com.cf.balalaper.modules.live

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.binding.ItemHomeAdContentBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.modules.ad.AdPrefs
import com.cf.balalaper.modules.common.adapter.BaseAdapter
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.placeholder.PlaceholderDrawables

class LiveFeedAdViewHolder(
    activity: Activity,
    binding: ItemHomeAdContentBinding
) : BaseAdapter.BaseViewHolder<CommonPaperData, ViewBinding>(binding) {
    /**
     * The activity is used for binding, for recording click times and for the lifecycle check
     * before late binds.
     */
    val activity = activity

    /**
     * Returns the row to an empty state: tag cleared, tag container and bottom background hidden,
     * images and title emptied, click listener and child views removed, and the placeholder shown
     * behind the cover.
     */
    private fun resetViews(vb: ItemHomeAdContentBinding) {
        vb.root.tag = null
        vb.adTagContainer.visibility = View.GONE
        vb.ivCover.setImageBitmap(null)
        vb.adTag.setImageBitmap(null)
        vb.title.text = ""
        vb.advancedView.setOnClickListener(null)
        vb.ivCover.setBackgroundResource(PlaceholderDrawables.listItemPlaceholders)
        vb.advancedView.removeAllViews()
        vb.bottomBg.visibility = View.GONE
    }

    private fun bindAd(adResult: AdResult<*>, vb: ItemHomeAdContentBinding) {
        vb.root.tag = adResult
        val listener = object : AdCloseListener() {
            override fun onAdClicked() {
                // The click time is recorded only for reusable results.
                if (adResult.isReusable) {
                    AdPrefs.recordHomeListAdClickTime(activity)
                }
            }

            // Closing only empties advancedView; unlike the card holder, the row stays in the
            // list.
            override fun onAdClosed() {
                vb.advancedView.removeAllViews()
            }
        }
        val options = AdOptions.builder()
            .setContainer(vb.advancedView)
            .build()
        adResult.bindAdWithOptions(activity, options, listener)
        val ad = adResult.getContent()
        // With no content the result shows itself into the container given in options, and the
        // custom row layout is skipped.
        if (ad == null) {
            adResult.showAd(activity)
            return
        }
        val adView = ad.createAdView(vb.advancedView)
        if (adView != null) {
            // A View that already has a parent cannot be added to another ViewGroup (addView
            // throws IllegalStateException), so it is detached first.
            val parent = adView.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(adView)
            }
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.gravity = Gravity.CENTER
            vb.advancedView.addView(adView, layoutParams)
        } else {
            val urls = ad.imageUrls
            // An empty URL list yields "", so nothing is loaded and the placeholder from
            // resetViews stays.
            val url = urls.randomOrNull() ?: ""
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadWithFade(url, vb.ivCover)
            }
        }
        vb.bottomBg.visibility = View.VISIBLE
        val logo = ad.logoResId
        // The tag container is hidden when the SDK name is "gdt" or the result is not reusable.
        // Otherwise it is shown, with the logo only when logoResId is non-null. Example: a
        // reusable non-"gdt" ad with no logo leaves the container visible and adTag gone.
        if (ad.getSdkName() == "gdt") {
            vb.adTagContainer.visibility = View.GONE
        } else {
            vb.adTagContainer.visibility = View.VISIBLE
            if (!adResult.isReusable) {
                vb.adTagContainer.visibility = View.GONE
            } else {
                if (logo != null) {
                    vb.adTag.visibility = View.VISIBLE
                    vb.adTag.setImageResource(logo)
                } else {
                    vb.adTag.visibility = View.GONE
                }
            }
        }
        vb.title.text = ad.title2
        // Hands advancedView and adTagContainer to the content as its clickable views.
        ad.registerClickView(vb.advancedView, vb.adTagContainer)
    }

    private fun isActivityGone(): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    override fun bind(data: CommonPaperData?, index: Int) {
        if (data == null) return
        // A different binding type or a non-AdData item throws here.
        val vb = binding as ItemHomeAdContentBinding
        val adData = data as AdData
        val helper = adData.getListFeedAdHelper() ?: return
        val adResult = helper.getCachedAd(index)
        if (adResult != null) {
            resetViews(vb)
            bindAd(adResult, vb)
        } else {
            // Resetting before the load keeps the previous ad from staying visible while the new
            // one loads.
            resetViews(vb)
            helper.loadAd(
                index, activity, object : NoOpAdLoadListener() {
                    override fun onLoaded(adResults: List<AdResult<*>>) {
                        if (isActivityGone()) return
                        bindAd(adResults[0], vb)
                    }
                })
        }
    }
}
