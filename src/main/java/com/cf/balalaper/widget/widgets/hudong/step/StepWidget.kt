/*
 * Small interactive step widget that shows my step count, TA's step count and a tinted foot icon.
 * onPrepare starts the step service and reads my total from StepCountManager, while renderLayers
 * takes TA's count from config. Because of this, the two counts are filled in at different stages.
 * Subclasses format the labels by overriding getMeLabel and getTaLabel.
 */
package com.cf.balalaper.widget.widgets.hudong.step

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cf.balalaper.widget.widgets.stepcount.StepCountManager
import com.cmcm.cfwallpaper.R

/**
 * 互动步数组件，显示我和TA的步数
 */
open class StepWidget(context: Context, tag: String) :
    HuDongWidget(context, tag) {
    /**
     * Can be read from outside but is written only in this class. It stays 0 until onPrepare runs.
     */
    var meSteps = 0L
        private set
    var taSteps = 0L
        private set

    override fun onPrepare() {
        StepCountManager.instance.startMainService()
        meSteps = StepCountManager.instance.getTotalSteps()
    }

    open fun getMeLabel(config: HuDongConfig): String {
        return config.meName + ":" + meSteps
    }

    open fun getTaLabel(config: HuDongConfig): String {
        return config.taName + ":" + taSteps
    }

    override fun renderLayers(config: HuDongConfig, layout: View, resources: Map<String, Bitmap>) {
        // Converted to Long before the labels are built, so getMeLabel, getTaLabel and subclass
        // rendering all see this render's value.
        taSteps = config.taSteps.toLong()
        setTextView(layout.findViewById(R.id.tv_me_step), getMeLabel(config), getFontColor(), getFont())
        setTextView(layout.findViewById(R.id.tv_ta_step), getTaLabel(config), getFontColor(), getFont())
        setImageTint(layout.findViewById(R.id.iv_step_foot), getFontColor())
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_hd_step_small
    }

    override fun getWidgetStyle() = "interfaction_step"


}
