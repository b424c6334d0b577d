/*
 * Result of rendering one sub-widget: target container id, delay, views.
 */
package com.cf.balalaper.widget.widgets

import android.widget.RemoteViews

data class SubWidgetResult(
    val layoutId: Int,
    val renderDelayMs: Long,
    val views: RemoteViews?
)
