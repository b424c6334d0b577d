package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

/**
 * 日历日期 中尺寸
 */
open class DateWidget(context: Context, tag: String) : TodoListSmallType2Widget(context, tag) {
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type2

    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun bindExtraViews(
        config: TodoListConfig,
        view: View,
        bitmapMap: Map<String, Bitmap?>
    ) {
        super.bindExtraViews(config, view, bitmapMap)
        // The pattern gives a four-digit year and a two-digit month and day separated by slashes,
        // read at each render.
        val dateStr = DateUtils.getStringNow("yyyy/MM/dd")
        setTextView(
            view.findViewById(R.id.tv_date),
            dateStr,
            backgroundColor,
            typeface
        )
    }
}
