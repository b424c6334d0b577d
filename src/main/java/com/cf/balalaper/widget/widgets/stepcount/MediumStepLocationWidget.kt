/*
 * Extends the target-step widget with a distance line and a tinted location icon, using the second
 * medium layout at the middle widget size. The parent's updateImages writes the target text first.
 * This override then colours the unit label and the icon with the font colour.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class MediumStepLocationWidget(context: Context, tag: String) : SmallStepTargetWidget(context, tag) {
    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        super.updateImages(config, layout, data)
        layout.findViewById<TextView>(R.id.tv_km_count_unit).setTextView(null, getFontColor(), getFont())
        // Unlike the base class, the count here is the bare formatSteps result, without the
        // kilometer string around it.
        layout.findViewById<TextView>(R.id.tv_km_count).setTextView(formatSteps(size), getFontColor(), getFont())
        layout.findViewById<ImageView>(R.id.iv_foot_location).setImageTint(getFontColor())
    }

    override fun getLayoutId(): Int = R.layout.step_count_medium_type2
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
}
