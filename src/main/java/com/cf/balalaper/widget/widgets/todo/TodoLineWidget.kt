package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

/**
 *   中尺寸  行分割 todo
 */
open class TodoLineWidget(context: Context, tag: String) : TodoListSmallType1Widget(context, tag) {
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type1
    /**
     * Divider ids are recoloured in list order. An id missing from the layout is skipped.
     */
    val lineIds: ArrayList<Int> by lazy {
        arrayListOf(
            R.id.todo_line1,
            R.id.todo_line2,
            R.id.todo_line3,
            R.id.todo_line4
        )
    }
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
        lineIds.forEach {
            view.findViewById<View>(it)?.let {
                // With no colour set, setBackgroundColor is not called and the divider keeps its
                // current background.
                backgroundColor?.let { color ->
                    it.setBackgroundColor(color)
                }
            }
        }
    }
}
