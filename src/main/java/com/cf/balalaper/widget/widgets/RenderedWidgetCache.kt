/*
 * Process-wide map from string key to widget instance, where put ignores null widgets and replaces
 * any existing entry for the key.
 */
package com.cf.balalaper.widget.widgets

object RenderedWidgetCache {
    private val cache: MutableMap<String, BaseWidget2> = mutableMapOf()

    fun get(key: String): BaseWidget2? = cache[key]

    fun put(
        key: String,
        widget: BaseWidget2?,
    ) {
        if (widget == null) {
            return
        }
        cache[key] = widget
    }

    fun remove(key: String) {
        cache.remove(key)
    }
}
