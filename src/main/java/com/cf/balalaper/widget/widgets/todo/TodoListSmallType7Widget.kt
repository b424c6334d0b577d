package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Same binding as small type 1; only the layout differs.
 */
open class TodoListSmallType7Widget(context: Context, tag: String) :
    TodoListSmallType1Widget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_small_type7
}
