package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R
import java.util.Calendar
import java.util.Date

open class TodoListSmallType1Widget(context: Context, tag: String) :
    AbstractTodoWidget(context, tag) {
    
    override fun bindExtraViews(config: TodoListConfig, layout: View, data: Map<String, Bitmap?>) {
        val todayTextView = layout.findViewById<TextView>(R.id.tv_today)
        setTextView(todayTextView, config.titleDesc, backgroundColor, typeface)
        val calendar = Calendar.getInstance().also {
            it.time = Date()
        }
        // Despite the name, this holds the day of the month, from 1 to 31.
        val dayForWeek = calendar[Calendar.DAY_OF_MONTH]
        // Calendar.MONTH counts from 0, so it indexes monthNames() directly, and that array needs
        // at least 12 entries.
        val month = calendar[Calendar.MONTH]
        // On 5 March this gives day 5 and month 2, so the text is 5/ followed by monthNames()[2].
        val dateText = "$dayForWeek/${CalendarStrings.StringArrays.monthNames()[month]}"
        val dateTv = layout.findViewById<TextView>(R.id.tv_date)
        setTextView(dateTv, dateText, backgroundColor, typeface)
    }
    
    override val layoutId: Int
        get() = R.layout.todo_list_small_type1
    
    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    
    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
}
