package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

class TodoListMediumType9Widget(context: Context, tag: String) :
    TodoListSmallType8Widget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type9
    
    private val itemIds6 by lazy {
        arrayListOf(
            R.id.todo_item1, R.id.todo_item2, R.id.todo_item3, R.id.todo_item4
        )
    }
    override val itemIds: ArrayList<Int>
        get() = itemIds6
    
    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    
    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    
    override fun bindExtraViews(
        config: TodoListConfig, layout: View, data: Map<String, Bitmap?>
    ) {
        // The parent's version has an empty body, so tv_title is the only extra view set here,
        // styled with the same backgroundColor and typeface arguments as the items.
        super.bindExtraViews(config, layout, data)
        val titleTv = layout.findViewById<TextView>(R.id.tv_title)
        setTextView(titleTv, config.titleDesc, backgroundColor, typeface)
    }
    
}
