package com.cf.balalaper.widget.widgets.hudong.state

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.widget.widgets.hudong.HuDongWidget
import com.cf.balalaper.widget.widgets.hudong.data.bean.HuDongConfig
import com.cmcm.cfwallpaper.R

class CurrentStateWidget(context: Context, tag: String) : HuDongWidget(context, tag) {

    override fun getSize(): String {
        return "interfaction_cur_state"
    }

    override fun getLayoutName(): Int {
        return -1
    }

    override fun getWidgetWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun bindContent(config: HuDongConfig, layout: View, data: Map<String, Bitmap?>) {

    }
}
