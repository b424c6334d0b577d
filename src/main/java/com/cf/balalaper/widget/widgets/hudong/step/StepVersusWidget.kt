/*
 * Turns the step widget into a medium versus view with both avatars, bare step counts, a seek bar
 * that splits progress between me and TA, and a title giving the step gap. renderLayers calls the
 * parent first, which sets taSteps from config and writes both labels. That way taSteps is current
 * before the seek bar and title read it. meSteps comes from the parent's onPrepare.
 */
package com.cf.balalaper.widget.widgets.hudong.step

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.cf.balalaper.common.ui.CustomSeekbar
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class StepVersusWidget(context: Context, tag: String) :
    StepWidget(context, tag) {
    /**
     * Shows only the number and drops the name prefix that the parent label uses.
     */
    override fun getMeLabel(config: HuDongConfig): String {
        return "$meSteps"
    }

    override fun getTaLabel(config: HuDongConfig): String {
        return "$taSteps"
    }

    /**
     * 统一创建组件需要的图片元素
     */
    fun createElements(config: HuDongConfig): MutableList<ImageInfo> {
        // Uses super explicitly, since the override below routes back here and an unqualified call
        // would recurse.
        val elements = super.buildImageRequests(config)
        elements.add(ImageInfo(config.meAvatar))
        elements.add(ImageInfo(config.taAvatar))
        return elements
    }

    override fun buildImageRequests(config: HuDongConfig): MutableList<ImageInfo> {
        return createElements(config)
    }

    /**
     * The gap is the absolute difference, so me 1200 and TA 800 gives 400. The sign of diff picks
     * one of two prefixes, and a tie takes the second.
     */
    private fun buildTitle(config: HuDongConfig): String {
        val diff = meSteps - taSteps
        val stepGap = Math.abs(diff)
        var text = if (diff > 0) "" else ""
        return text + config.taName + ":" + stepGap.toString() + ""
    }


    override fun renderLayers(config: HuDongConfig, layout: View, resources: Map<String, Bitmap>) {
        // Must run first, because the parent assigns taSteps from config, and the progress and
        // title below depend on it.
        super.renderLayers(config, layout, resources)
        val me = resources[config.meAvatar]
        val ta = resources[config.taAvatar]
        setImageBitmapWithTint(layout.findViewById(R.id.iv_avatar_me), me, getFontColor())
        setImageBitmapWithTint(layout.findViewById(R.id.iv_avatar_ta), ta, getFontColor())
        setImageTint(layout.findViewById(R.id.iv_avatar_me), getFontColor())
        setImageTint(layout.findViewById(R.id.iv_avatar_ta), getFontColor())
        setTextView(layout.findViewById(R.id.tv_me_step))
        var progress = 50
        val seekBar = layout.findViewById<CustomSeekbar>(R.id.seekbar_step)
        // Guards against dividing by zero, so with no steps on either side the bar stays at 50.
        // For example, me 300 and TA 100 gives 300/400*100 = 75, truncated by toInt.
        if (taSteps + meSteps != 0L)
            progress = (meSteps.toFloat() / (taSteps + meSteps) * 100).toInt()
        seekBar.updateProgressColors(progress, getFontColor(), 0.7f, getFontColor(), 0.3f)

        setTextView(layout.findViewById(R.id.tv_step_title), buildTitle(config), getFontColor())
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_hd_step_medium
    }

}
