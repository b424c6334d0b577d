/*
 * Builds, once per process, a table that maps ad position id strings to AdPreLoader entries whose
 * size arguments come from the screen width and dimension resources. The singleton is created
 * lazily under a lock on first access to instance, and its init block reads
 * DeviceUtils.info.context, so that context must be ready before then. Callers look entries up
 * with getConfig, and an unknown id returns null.
 */
package com.cf.balalaper.modules.ad

import android.content.Context
import android.content.res.Resources
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils
import com.cmcm.cfwallpaper.R

class AdPreLoaderStore private constructor() {

    companion object {
        val instance: AdPreLoaderStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdPreLoaderStore() }
    }

    private val configs: MutableMap<String, AdPreLoader>

    init {
        configs = HashMap()
        val context: Context = DeviceUtils.info.context
        val res: Resources = context.resources
        val screenWidthPx: Float = DisplayUtils.getScreenWidth(context).toFloat()
        val adPadding: Float = res.getDimension(R.dimen.content_padding)
        val adParentPadding: Float = res.getDimension(R.dimen.home_content_divider_size)
        // Width of one of two side-by-side ads in px: for example, with a 1080 px screen, 16 px
        // content padding and 4 px divider, (1080 - 32 - 16) / 2 = 516 px, which is then converted
        // to dp.
        val adWidth: Float = (screenWidthPx - adPadding * 2 - adParentPadding * 4) / 2
        val adW: Int = DensityUtils2.pxToDp(adWidth)
        // Height equals the width, so these two positions get square slots.
        val adH: Int = adW * 1
        configs["10103"] = AdPreLoader("10103", adW, adH)
        configs["10105"] = AdPreLoader("10105", adW, adH)
        configs["10101"] = AdPreLoader("10101", DensityUtils2.pxToDp(DisplayUtils.getScreenWidth(context).toFloat()) - 10, 0)
        configs["10401"] = AdPreLoader("10401", -1, -1)
        configs["10106"] = AdPreLoader("10106", 300, -1, null, 0, 1)
        configs["10601"] = AdPreLoader("10601", 300, 300, null, 1, 1)

        // Screen width minus the detail-page ad padding on both sides.
        val contentWidth: Float = DisplayUtils.getScreenWidth(context) - res.getDimension(R.dimen.theme_detail_ad_padding) * 2
        val previewAdWidth: Int = DensityUtils2.pxToDp(contentWidth)
        configs["10801"] = AdPreLoader("10801", previewAdWidth, 0, null, 1, 1)
    }

    fun getConfig(posId: String): AdPreLoader? {
        return configs[posId]
    }

}
