package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Same binding as small type 2; only the layout differs.
 */
open class TodoListSmallType6Widget(context: Context, tag: String) :
    TodoListSmallType2Widget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_small_type6
}
