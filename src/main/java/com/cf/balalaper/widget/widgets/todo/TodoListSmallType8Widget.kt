package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R
import kotlin.math.min

open class TodoListSmallType8Widget(context: Context, tag: String) :
    AbstractTodoWidget(context, tag) {
    
    override val layoutId: Int
        get() = R.layout.todo_list_small_type8
    
    override val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    
    override val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    
    private val itemIds4: ArrayList<Int> by lazy {
        arrayListOf(
            R.id.todo_item1, R.id.todo_item2, R.id.todo_item3
        )
    }
    
    override val itemIds: ArrayList<Int>
        get() = itemIds4
    
    override fun bindExtraViews(config: TodoListConfig, layout: View, data: Map<String, Bitmap?>) {
    
    }
    
    override fun bindItemViews(config: TodoListConfig, layout: View, data: Map<String, Bitmap?>) {
        val todoItems = config.todo?.items ?: return
        // Five items and three ids fill three views, and the other two items are neither shown nor
        // counted.
        val count = min(todoItems.size, itemIds.size)
        var todoCount = 0
        repeat(count) {
            val todoItemTextView: TextView = layout.findViewById(itemIds[it])
            val item = todoItems[it]
            val isCompletedAfterRepeat = isCompletedAfterRepeat(item, config.repeatType)
            // Completed items stay visible but faded to 30% opacity.
            todoItemTextView.alpha = if (isCompletedAfterRepeat) 0.3f else 1.0f
            setTextView(todoItemTextView, item.desc, backgroundColor, typeface)
            // Only shown items that are not completed and have text are counted: for descs A
            // (completed), B and an empty one, the count is 1.
            if (!isCompletedAfterRepeat && !TextUtils.isEmpty(item.desc)) {
                todoCount++
            }
        }
        val todoCountTv = layout.findViewById<TextView>(R.id.todo_count)
        setTextView(todoCountTv, "$todoCount")
    }
    
}
