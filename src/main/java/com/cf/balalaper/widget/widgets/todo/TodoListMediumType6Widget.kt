package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Only the layout differs; all binding comes from DateWidget.
 */
class TodoListMediumType6Widget(context: Context, tag: String) :
    DateWidget(context, tag) {
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type6
}
