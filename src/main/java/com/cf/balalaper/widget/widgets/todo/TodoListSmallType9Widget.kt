package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

open class TodoListSmallType9Widget(context: Context, tag: String) :
    TodoListSmallType8Widget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_small_type9
    
    private val itemIds7 by lazy {
        arrayListOf(
            R.id.todo_item1, R.id.todo_item2, R.id.todo_item3, R.id.todo_item4
        )
    }
    override val itemIds: ArrayList<Int>
        get() = itemIds7
    
    override fun bindExtraViews(
        config: TodoListConfig, layout: View, data: Map<String, Bitmap?>
    ) {
        super.bindExtraViews(config, layout, data)
        // The parent's bindExtraViews is empty, so tv_title is the only view set here, styled with
        // the same backgroundColor and typeface arguments as the items.
        val titleTv = layout.findViewById<TextView>(R.id.tv_title)
        setTextView(titleTv, config.titleDesc, backgroundColor, typeface)
    }
    
}
