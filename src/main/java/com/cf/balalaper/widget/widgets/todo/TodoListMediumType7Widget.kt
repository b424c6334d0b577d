package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R

class TodoListMediumType7Widget(context: Context, tag: String) :
    TodoLineWidget(context, tag) {
    
    override fun bindExtraViews(
        config: TodoListConfig, layout: View, data: Map<String, Bitmap?>
    ) {
        val todayTextView = layout.findViewById<TextView>(R.id.tv_today)
        setTextView(todayTextView, config.titleDesc, backgroundColor, typeface)
        // The date text is produced with a month-and-day pattern each time the views are bound, so
        // it changes only when the widget is bound again.
        val date = DateUtils.getStringNow("MM月dd日")
        val dateTv = layout.findViewById<TextView>(R.id.tv_date)
        setTextView(dateTv, date, backgroundColor, typeface)
        // Lines missing from the layout are skipped, and when backgroundColor is null no line is
        // touched, so the lines keep the colour the layout gives them.
        lineIds.forEach {
            val lineView = layout.findViewById<View>(it) ?: return@forEach
            val color = backgroundColor ?: return@forEach
            lineView.setBackgroundColor(color)
        }
    }
    
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type7
    
}
