package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import com.cmcm.cfwallpaper.R

class TodoListMediumType8Widget(context: Context, tag: String) :
    TodoListSmallType8Widget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type8
    
    /**
     * Five rows instead of the parent's three; the parent caps both shown items and the open-count
     * at this list's size.
     */
    private val itemIds5 by lazy {
        arrayListOf(
            R.id.todo_item1, R.id.todo_item2, R.id.todo_item3, R.id.todo_item4, R.id.todo_item5
        )
    }
    override val itemIds: ArrayList<Int>
        get() = itemIds5
    
    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    
    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    
}
