package com.cf.balalaper.widget.widgets.todo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.common.ui.TodoItemView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateCompareUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.todo2.TodoItem
import com.cf.balalaper.widget.widgets.todo2.TodoListConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * TodoList 中尺寸widget的通用基类
 */
abstract class AbstractTodoWidget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /* ------------------- View 配置 ------------------- */

    open var typeface: Typeface = Typeface.DEFAULT
    /**
     * Null until a render assigns it. It holds config.getTextColorValue(), and rows, extra text
     * and subclass decorations are coloured with it, so it must be set before any binding runs.
     */
    open var backgroundColor: Int? = null

    /* ------------------- 布局资源 ------------------- */

    abstract val layoutId: Int

    /**
     * Row slots are filled in order, and items beyond this count are not shown. A subclass whose
     * layout has more rows overrides this list.
     */
    open val itemIds: ArrayList<Int> by lazy {
        arrayListOf(
            R.id.todo_item1,
            R.id.todo_item2,
            R.id.todo_item3,
            R.id.todo_item4
        )
    }

    abstract val widgetWidth: Int
    abstract val widgetHeight: Int
    val radius by lazy { context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, TodoListConfig::class.java)
        val view: View = ViewCache.getView(getContext(), InflaterKey(layoutId, widgetWidth, widgetHeight))
        loadImagesAndBind(config, view) {
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap = BitmapUtils.captureView(widgetWidth, widgetHeight, view, getTag())
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            // Runs only inside the image callback, after every view is bound, so the capture sees
            // the final content. The Long argument is one minute, 60,000 ms.
            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }
    }

    /* ------------------- 核心绑定方法 ------------------- */

    private fun loadImagesAndBind(
        config: TodoListConfig?,
        view: View,
        onDone: () -> Unit
    ) {
        // A null config stops here without calling onDone, so renderJson never reaches onComplete.
        if (config == null) return
        backgroundColor = config.getTextColorValue()
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)

        val imageInfoList = buildItems(config)

        // Binding happens only inside this callback and reads the map using the config's path
        // strings, such as backgroundImage and borderImage.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { map ->
            val bgView = view.findViewById<ImageView>(R.id.iv_bg)
            val borderView = view.findViewById<ImageView>(R.id.iv_frame)

            setImageWithRoundedFallback(bgView, map[config.backgroundImage], config.getBackgroundColorValue(), radius.toFloat())
            setImageBitmap(borderView, map[config.borderImage])

            bindItemViews(config, view, map)
            bindExtraViews(config, view, map)
            onDone.invoke()
        }
    }

    open fun buildItems(config: TodoListConfig): MutableList<ImageInfo> {
        val result = mutableListOf<ImageInfo>(
            ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, radius = radius),
            ImageInfo(config.borderImage, widgetWidth, widgetHeight),
        )
        // Icons are requested without a size. bindItemViews treats index 0 as the checked mark and
        // index 1 as the unchecked one.
        config.todo?.icons?.onEach {
            result.add(ImageInfo(it))
        }
        return result
    }

    open fun bindItemViews(
        config: TodoListConfig,
        view: View,
        bitmapMap: Map<String, Bitmap?>
    ) {
        config.todo?.items?.let { items ->
            var checkBitmap: Bitmap? = null
            var uncheckBitmap: Bitmap? = null
            if (!config.todo?.icons.isNullOrEmpty()) {
                checkBitmap = bitmapMap[config.todo?.icons?.get(0)]
                uncheckBitmap = bitmapMap[config.todo?.icons?.get(1)]
            }
            // The bound is the smaller of the item and slot counts. Six items with four slots fill
            // four rows, while two items leave slots three and four untouched. An empty list gives
            // the empty range 0..-1.
            for (i in 0..(min(items.size, itemIds.size) - 1)) {
                val itemId = itemIds[i]
                val itemView = view.findViewById<TodoItemView>(itemId)
                val item = items[i]
                itemView?.let {
                    // With a numbered prefix, the first row reads "1." followed by its desc. A
                    // slot missing from the layout is skipped.
                    it.setData(
                        if (hasNumberedPrefix()) ("${i + 1}." + item.desc) else item.desc,
                        isCompletedAfterRepeat(item, config.repeatType),
                        backgroundColor,
                        typeface,
                        uncheckBitmap,
                        checkBitmap
                    )
                }
            }
        }
    }

    // 默认无前缀，子类可重写返回 true 来启用 "1." 样式
    open fun hasNumberedPrefix(): Boolean = false


    /**
     * 用来决定布局中还有边框、装饰等信息时重载的接口
     */
    open fun bindExtraViews(
        config: TodoListConfig,
        view: View,
        bitmapMap: Map<String, Bitmap?>
    ) {
    }

    /**
     * Reports a completed item as done only while its updateTime falls in the same day, week,
     * month or year as now, according to repeatType. For example, an every_day item completed
     * yesterday gives needRepeat true and returns false, so it shows unchecked again. The item
     * itself is not changed.
     */
    fun isCompletedAfterRepeat(item: TodoItem, repeatType: String): Boolean {
        if (!item.completed) return false
        val updateTime: Long = item.updateTime
        // Unknown repeat types behave like not_repeat and keep the stored completed state.
        val needRepeat = when (repeatType) {
            "every_day" -> !DateCompareUtils.INSTANCE.isSameDay(updateTime, System.currentTimeMillis())
            "every_week" -> !DateCompareUtils.INSTANCE.isSameWeek(updateTime, System.currentTimeMillis())
            "every_month" -> !DateCompareUtils.INSTANCE.isSameMonth(updateTime, System.currentTimeMillis())
            "every_year" -> !DateCompareUtils.INSTANCE.isSameYear(updateTime, System.currentTimeMillis())
            "not_repeat" -> false // “不重复”不按重复逻辑处理
            else -> false
        }
        Logger.logDebug("[TodoList]", "complete state isReset=${needRepeat}")
        return if (needRepeat) !item.completed else item.completed
    }
}
