/*
 * Same rendering, sizes and styling as TextClockType2Widget; only the layout resource used for
 * inflation and capture differs.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 数字时钟类型3小组件
 */
open class TextClockType3Widget(context: Context, tag: String) : TextClockType2Widget(context, tag) {
    /**
     * 获取布局文件
     */
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_little_text_clock_type3_widget_layout
    }

}
