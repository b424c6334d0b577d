/*
 * Holds the inputs for one widget render: JSON data, remote flag, id, size and auto-render flag.
 */
package com.cf.balalaper.widget.provider

data class WidgetRenderData(
    val jsonString: String,
    val isWidgetRemote: Boolean,
    val appWidgetId: Int? = null,
    val type: WidgetType? = null,
    val isAutoRender: Boolean? = false
)
