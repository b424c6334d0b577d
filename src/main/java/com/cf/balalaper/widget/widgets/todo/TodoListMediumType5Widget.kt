package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import com.cmcm.cfwallpaper.R

// todo 中尺寸小组件
class TodoListMediumType5Widget(context: Context, tag: String) :
    TodoListSmallType2Widget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type5
    
    /**
     * Built lazily once per instance, so every read returns the same list.
     */
    override val itemIds: ArrayList<Int> by lazy {
        arrayListOf(
            R.id.todo_item1, R.id.todo_item2, R.id.todo_item3
        )
    }
    
    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    
    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    
}
