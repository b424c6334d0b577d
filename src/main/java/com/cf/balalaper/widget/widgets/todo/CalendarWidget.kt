package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.widget.widgets.calendar.view.CalendarView
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R
import java.util.Calendar

/**
 * 日历日期 中尺寸
 */
class CalendarWidget(context: Context, tag: String) : TodoListSmallType2Widget(context, tag) {
    override val layoutId: Int
        get() = R.layout.todo_list_medium_type3

    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    /**
     * A fifth slot lets bindItemViews show up to five items instead of four.
     */
    override val itemIds: ArrayList<Int> by lazy {
        arrayListOf(
            R.id.todo_item1,
            R.id.todo_item2,
            R.id.todo_item3,
            R.id.todo_item4,
            R.id.todo_item5
        )
    }

    override fun bindExtraViews(
        config: TodoListConfig,
        view: View,
        bitmapMap: Map<String, Bitmap?>
    ) {
        super.bindExtraViews(config, view, bitmapMap)
        val calendar: Calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so in March the index is 2 and monthNames()[2] is shown.
        // The current time is read in the default time zone at each render.
        val monthStr = CalendarStrings.StringArrays.monthNames()[calendar.get(Calendar.MONTH)]
        setTextView(
            view.findViewById(R.id.tv_date),
            monthStr,
            backgroundColor,
            typeface
        )
        val calenderView = view.findViewById<CalendarView>(R.id.calendar_view)
        calenderView?.setTextStyle(
            backgroundColor,
            typeface
        )
    }
}
