/*
 * Renders a medium widget with up to three countdown items from a MultiMemorialDayConfig given as
 * JSON. renderJson parses the config, reuses or creates the RemoteViews, records the default
 * selection and calls bindContent. bindContent fills the title, number, date and unit of each
 * slot, then loads the background and border bitmaps. onComplete runs only from that image
 * callback, with a two-minute refresh delay. Separately, onViewCreated wires clicks on the item
 * containers to onItemSelected, which shows only the selected item's border. Selection indices are
 * 1-based, so item n uses border n-1.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.memorial.config.MultiMemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class MemorialMiddleWidget2(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Created on the first renderJson and reused after that, so later renders update the same
     * instance.
     */
    private var remoteViews: RemoteViews? = null
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Borders from findBorderViews. This stays null until onViewCreated, and onItemSelected does
     * nothing while it is null.
     */
    private var viewList: List<View?>? = null
    /**
     * The current 1-based slot, read through getCurrentSelectIndex.
     */
    private var selectedIndex = 1
    /**
     * Overwritten with the config's defaultSelect on each renderJson.
     */
    private var defaultIndex = 1

    /**
     * Each getter builds a new array on every access. Positions 0..2 map to items[0..2].
     */
    private val dayIds get() = arrayOf(R.id.tv_remaining_day, R.id.tv_remaining_day1, R.id.tv_remaining_day2)
    val numIds get() = arrayOf(R.id.tv_remaining_day_num, R.id.tv_remaining_day_num1, R.id.tv_remaining_day_num2)
    private val dateIds get() = arrayOf(R.id.tv_remaining_day_date, R.id.tv_remaining_day_date1, R.id.tv_remaining_day_date2)
    private val unitIds get() = arrayOf(R.id.tv_remaining_day_unit, R.id.tv_remaining_day_unit1, R.id.tv_remaining_day_unit2)

    // Index 0 has no container; selectable items start at 1
    private val containerIds get() = arrayOf(0, R.id.item_selector_container, R.id.item_selector_container1, R.id.item_selector_container2)

    /**
     * A null config returns at once, and the adapter callback is never called.
     */
    private fun bindConfig(config: MultiMemorialDayConfig?, remoteViews: RemoteViews, adapter: () -> Unit) {
        val c = config ?: return
        bindContent(c, remoteViews, adapter)
    }

    private fun bindContent(
        c: MultiMemorialDayConfig,
        b: RemoteViews,
        d: () -> Unit
    ) {
        // Each of the three slots below reads items[0..2]; a slot past the end of the list is
        // left blank.
        if (c.items.isEmpty()) return
        // The config's text color is applied to every slot's views.
        val e = c.getTextColor()
        dayIds.forEachIndexed { index, i ->
            val c1 = c.items.getOrNull(index)
            // The title is the item's titleDesc followed by its countdown prefix. An empty slot
            // gets "".
            setRemoteTextView(b, i, c1?.let { it.titleDesc + it.getCountdownPrefix() } ?: "", e)
        }
        // The counter is advanced inside getOrNull, so index - 1 is the current slot passed to
        // getTextSize.
        var index = 0
        numIds.forEach { id ->
            val item = c.items.getOrNull(index++)
            // Adds 1 to the days field. For example, a remaining time whose days field is 3 shows
            // "4".
            val num = item?.let { (it.getRemainingTime().days + 1).toString() } ?: ""
            // The size depends on the text length. "1000" has 4 characters, so the base class
            // returns 15F.
            setRemoteTextView(b, id, num, e, getTextSize(num.length, index - 1))
        }
        dateIds.forEachIndexed { dateIndex, id ->
            val item = c.items.getOrNull(dateIndex)
            val date = item?.let { DateUtils.getTime(it.getNextOccurrence(), "yyyy-MM-dd") } ?: ""
            setRemoteTextView(b, id, date, e)
        }
        // All three unit labels get null text with the shared color, even slots with no item.
        unitIds.forEach { id ->
            setRemoteTextView(b, id, null, e)
        }
        // Both images are sized to the widget. Only the background gets the corner radius.
        val imageInfoList = listOf(
            ImageInfo(
                path = c.backgroundImage,
                width = getWidgetWidth(),
                height = getWidgetHeight(),
                radius = cornerRadius
            ),
            ImageInfo(
                path = c.borderImage,
                width = getWidgetWidth(),
                height = getWidgetHeight(),
            )
        )
        // Bitmaps are looked up by path. The background call also gets the config's background
        // color and the radius for when its bitmap is missing. d() runs last, so the caller
        // receives views with both images set.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { result ->
            setRemoteImageBitmapOrGenerated(b, R.id.iv_bg, result[c.backgroundImage], getWidgetWidth(), getWidgetHeight(), c.getBackgroundColor(), cornerRadius.toFloat())
            setRemoteImageBitmap(b, R.id.iv_frame, result[c.borderImage])
            d()
        }
    }

    /**
     * Returns null for counts of 3 or fewer characters, 15F for exactly 4 and 12F for 5 or more.
     * index is unused here, but subclasses can use it.
     */
    open fun getTextSize(length: Int, index: Int): Float? {
        return when {
            length == 4 -> 15F
            length >= 5 -> 12F
            else -> null
        }
    }

    // -1 means nothing has been selected yet, so the config's default applies
    open fun getCurrentSelectIndex(): Int {
        val index = selectedIndex
        return if (index == -1) defaultIndex else index
    }

    open fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    open fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    open fun getLayoutId(): Int = R.layout.cf_wallpaper_memorialday_middle_type15_layout

    /**
     * Each container's click passes its position in containerIds, 1..3. The stored or default
     * selection is then applied with isUserEvents false, so no progress is reported.
     */
    override fun onViewCreated(view: View?) {
        view ?: return
        viewList = findBorderViews(view)
        containerIds.forEachIndexed { i, id ->
            view.findViewById<View>(id)?.setOnClickListener {
                onItemSelected(i)
            }
        }
        onItemSelected(getCurrentSelectIndex(), false)
    }

    /**
     * The order must match containerIds 1..3, because onItemSelected reads border childIndex - 1.
     */
    open fun findBorderViews(view: View): List<View?> {
        return mutableListOf<View?>(
            view.findViewById<View>(R.id.item_selector_border),
            view.findViewById<View>(R.id.item_selector_border1),
            view.findViewById<View>(R.id.item_selector_border2),
        )
    }

    /**
     * Hides every border and then shows the one at childIndex - 1. childIndex must be 1..3, or the
     * list lookup goes out of range. Only an explicit true calls notifyProgress.
     */
    override fun onItemSelected(childIndex: Int, isUserEvents: Boolean?) {
        val ids = viewList ?: return
        selectedIndex = childIndex
        ids.forEach {
            it?.visibility = View.GONE
        }
        ids[childIndex - 1]?.visibility = View.VISIBLE
        if (isUserEvents == true) {
            notifyProgress(childIndex)
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, refreshDelay: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        // If the JSON does not parse, the method returns and onComplete is never called.
        val c = JsonUtils.parseClass(jsonString, MultiMemorialDayConfig::class.java) ?: return
        val views = remoteViews ?: RemoteViews(getContext().packageName, getLayoutId()).also { remoteViews = it }
        // Set before binding. getCurrentSelectIndex uses it only when selectedIndex is -1.
        defaultIndex = c.defaultSelect
        bindConfig(c, views) {
            // Reports the root id, a refresh delay of 120000 ms and the cached RemoteViews.
            onComplete.invoke(R.id.widget_root, TimeUnit.MINUTES.toMillis(2), remoteViews)
        }
    }
}
