/*
 * Adds distance and step-count text to the calorie seek widget on the fifth medium layout.
 * updateImages first runs the parent's calorie text fill. It then sets both titles and writes the
 * distance and count from size, which the base class loads before it calls this hook.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class MediumStepKmWidget(context: Context, tag: String) : SmallStepCalorieSeekWidget(context, tag) {
    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        super.updateImages(config, layout, data)
        layout.findViewById<TextView>(R.id.tv_step_count_title).setTextView(null, getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_km_count_title).setTextView(null, getFontColor(), getFont())
        // formatSteps is given the raw step count, and the kilometer string wraps its result.
        layout.findViewById<TextView>(R.id.tv_km_count).setTextView(getContext().getString(R.string.kilometer, formatSteps(size)), getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_step_count).setTextView("$size", getFontColor(), getFont())
    }

    override fun getLayoutId(): Int = R.layout.step_count_medium_type5
}
