/*
 * Renders a size-specific widget by choosing one item from the widget's JSON and handing that item
 * to a child widget built by WidgetFactory. The same JSON string is parsed twice: as
 * WidgetSelectConfig for each item's type and time window, and as WidgetConfigure for each item's
 * own JSON string. Both lists are read with the same index. The child's completion callback is
 * forwarded to the caller, with its refresh time shortened when there are several items.
 */
package com.cf.balalaper.widget.widgets.sized

import android.content.Context
import android.widget.RemoteViews
import com.cf.balalaper.modules.common.fromMillis
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

abstract class BaseSizedWidget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Size passed to WidgetFactory so that the child widget matches this widget's size.
     */
    abstract fun getWidgetType(): WidgetType

    private val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    override fun renderData(
        widgetRenderData: WidgetRenderData,
        onComplete: (
            appWidgetId: Int,
            refreshAtMillis: Long,
            remoteViews: RemoteViews?
        ) -> Unit
    ) {
        val selectConfig = WidgetSelectConfig.parse(widgetRenderData.jsonString)
        val configure = WidgetConfigure.parse(widgetRenderData.jsonString)
        if (selectConfig == null) return
        val itemConfigs = selectConfig.getItems()
        if (configure == null) return
        val itemJsons = configure.getTags()
        // A remote widget shows the first item whose window contains the current time, or item 0
        // if none does; otherwise the configured default is used. For example, with windows
        // 08:00–11:59 and 12:00–23:59 at 13:00, the index is 1.
        val currentIndex = if (widgetRenderData.isWidgetRemote) {
            (itemConfigs.indexOfFirst { it.isActiveNow() }).coerceAtLeast(0)
        } else {
            selectConfig.getDefaultSelect()
        }

        // The index must be valid in both itemConfigs and itemJsons, so both lists need the same
        // length and order.
        val config = itemConfigs[currentIndex]
        val widget = WidgetFactory.getWidget(
            getContext(),
            getWidgetType(),
            config.getType() ?: "",
            getTag()
        )
        val childRenderData = WidgetRenderData(
            itemJsons[currentIndex],
            widgetRenderData.isWidgetRemote,
            widgetRenderData.appWidgetId,
            widgetRenderData.type
        )
        widget?.renderData(childRenderData) { appWidgetId, countdown, remoteViews ->
            // With several time-based items, refresh no later than the end of the current item's window
            if (itemJsons.size > 1) {
                val currentTime = fromMillis(System.currentTimeMillis())
                val changeEndTime = config.getEndTime()
                // Time left until the current item's end time, converted from seconds to
                // milliseconds.
                val interval = TimeUnit.SECONDS.toMillis(
                    changeEndTime.secondsUntil(
                        currentTime,
                        true
                    ).toLong()
                )
                // Takes the smaller of the child's countdown and the window's remaining time, but
                // never less than one second. For example, 600000 and 120000 give 120000, and an
                // interval of 0 gives 1000.
                onComplete(
                    appWidgetId,
                    max(min(countdown, interval), 1000L),
                    remoteViews
                )
            } else {
                onComplete(appWidgetId, countdown, remoteViews)
            }
        }
    }
}
