/*
 * Pairs a resolution tier with its media URL and turns the tier into a localized label read from
 * the application's resources.
 */
package com.cf.balalaper.modules.setting

import com.cf.balalaper.application.MainApplication
import com.cmcm.cfwallpaper.R

/**
 * 分辨率选项
 */
class ResolutionOption(
    private val resolutionType: ResolutionType,
    val url: String
) {
    /**
     * 是否存在该分辨率的资源
     */
    fun hasUrl(): Boolean {
        // An empty url counts as no resource for this tier.
        return url.isNotEmpty()
    }

    /**
     * 显示的标签
     */
    fun getQualityLabel(): String {
        val resources = MainApplication.context.resources
        // H_480P and H_720P fall through to the 1K label.
        return when (resolutionType) {
            ResolutionType.H_1080P -> resources.getString(R.string.setting_dlg_quality_1k)
            ResolutionType.H_2K -> resources.getString(R.string.setting_dlg_quality_2k)
            ResolutionType.H_4K -> resources.getString(R.string.setting_dlg_quality_4k)
            else -> resources.getString(R.string.setting_dlg_quality_1k)
        }
    }
}
