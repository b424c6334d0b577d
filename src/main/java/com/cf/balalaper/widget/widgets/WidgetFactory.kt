package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.provider.WidgetType
import java.util.concurrent.ConcurrentHashMap

object WidgetFactory {
    private val cachedTypes = ConcurrentHashMap<String, String>()

    private fun createRawWidget(
        context: Context,
        widgetType: WidgetType,
        viewType: String,
        tag: String,
    ): BaseWidget2? {
        // The registry is chosen by widget size. Every type not listed falls to SmallWidgetRegistry,
        // and an unknown viewType yields null.
        val factory =
            when (widgetType) {
                WidgetType.MEDIUM -> MediumWidgetRegistry.factories[viewType]
                WidgetType.LARGE -> WidgetRegistry.factories[viewType]
                WidgetType.SUPER_46 -> SuperWidgetRegistry.factories[viewType]
                else -> SmallWidgetRegistry.factories[viewType]
            }
        // The widget's tag combines type key, view type and id, so it differs per type even for
        // the same id.
        val hashKey = "${WidgetProvider.typeKey(widgetType)}_${viewType}_$tag"
        return factory?.invoke(
            context,
            hashKey,
        )
    }

    // Widgets that report themselves refreshable are cached by id unless caching is bypassed.
    fun getWidget(
        context: Context,
        type: WidgetType,
        byViewType: String,
        id: String,
    ): BaseWidget2? {
        // With caching disabled, a new widget is built on every call and nothing is stored.
        if (DeviceUtils.isCacheDisabled(
                DeviceUtils.getContext(),
            )
        ) {
            return createRawWidget(context, type, byViewType, id)
        }
        // The cache is keyed by id, and a cached widget is returned only when it was built for the
        // same type and viewType. Widgets that are not refreshable are rebuilt on every call.
        val typeKey = "${WidgetProvider.typeKey(type)}_$byViewType"
        return RenderedWidgetCache.get(id)?.takeIf { cachedTypes[id] == typeKey }
            ?: createRawWidget(context, type, byViewType, id)?.also {
            if (it.isRefreshable()) {
                RenderedWidgetCache.put(id, it)
                cachedTypes[id] = typeKey
            }
        }
    }
}
