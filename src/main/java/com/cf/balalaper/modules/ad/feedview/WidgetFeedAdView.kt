/*
 * Presents widget suit data as an ad result whose view is built once, on the first doLoad, and
 * then placed into the show listener's container by doShow. doLoad binds the cover image and title
 * from ad, wires clicks to open the ad and report onClicked, and reports onShown.
 */
package com.cf.balalaper.modules.ad.feedview

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource
import com.cf.balalaper.binding.WidgetFeedAdContentBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.WidgetSuitDataWrapper
import com.cf.balalaper.utils.ViewUtils

class WidgetFeedAdView(
    t: WidgetSuitDataWrapper, adConfig: AdInfo, adSource: AdSource
) : AdResult<WidgetSuitDataWrapper>(t, adConfig, adSource) {
    
    /**
     * Stays null until doLoad runs, so before then getView returns null and doShow does nothing.
     */
    private var container: ViewGroup? = null
        
    companion object {
        private fun onContainerClick(adView: WidgetFeedAdView, showListener: AdShowListener?, view: View) {
            adView.ad.open()
            showListener?.onClicked()
        }
    }
    
    override fun getView(): View? {
        return container
    }
    
    override fun doShow(activity: Activity?) {
        val view = getView()
        val container = listener?.getContainer()
        // Skipped when the view already sits in this container; otherwise it is detached before
        // addView, since Android refuses to add a View that still has a parent.
        if (view != null && container != null && container != view.parent) {
            ViewUtils.detach(view)
            listener?.getContainer()?.addView(view)
        }
    }
    
    override fun doLoad(activity: Activity, options: AdOptions?, showListener: AdShowListener?) {
        // Inflation happens once; later calls keep the same views but replace the click listener
        // with the newest showListener and report onShown again.
        if (container == null) {
            val binding = WidgetFeedAdContentBinding.inflate(LayoutInflater.from(activity))
            ImageLoader.loadWithFade(ad.url, binding.ivCover)
            binding.tvTitle.text = ad.name
            container = binding.root as ViewGroup
        }
        // 点击
        container?.setOnClickListener {
            onContainerClick(this@WidgetFeedAdView, showListener, it)
        }
        showListener?.onShown()
    }
    
    override fun isReusable(): Boolean {
        return false
    }
    
}
