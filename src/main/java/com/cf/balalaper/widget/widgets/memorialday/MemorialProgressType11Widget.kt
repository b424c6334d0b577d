/*
 * Type11 variant of the memorial progress widget. It uses its own layout, sets progress on the
 * bar's existing drawable instead of building a colored one, and adds the countdown prefix to an
 * extra tip text.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class MemorialProgressType11Widget(context: Context, tag: String) :
    MemorialProgressWidget(context, tag) {


    override fun getLayoutId(): Int = R.layout.cf_wallpaper_memorialday_little_type11_layout

    override fun updateProgressBar(
        layout: View,
        config: MemorialDayConfig,
        fontColor: Int
    ) {
        // The value is computeProgress's 0–100 percentage, truncated to an integer; the bar is
        // dereferenced without a null check here.
        val progressBar = layout.findViewById<ProgressBar>(R.id.progress_bar)
        val progress = computeProgress(config)
        progressBar.progress = progress.toInt()
    }

    override fun bindTexts(config: MemorialDayConfig, layout: View) {
        super.bindTexts(config, layout)
        // A leading space is prepended to the prefix, and it uses the same font color and typeface
        // the base class stored.
        setTextView(
            layout.findViewById<TextView?>(R.id.tv_des_tip),
            " " + config.getCountdownPrefix(),
            getFontColor(),
            getTypeface()
        )
    }

}
