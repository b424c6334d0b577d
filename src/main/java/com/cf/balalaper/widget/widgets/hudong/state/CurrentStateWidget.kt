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

    override fun getLayoutName2(): Int {
        return -1
    }

    override fun getWidth2(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight2(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun renderLayers(config: HuDongConfig, layout: View, data: Map<String, Bitmap>) {

    }
}
