/*
 * Points an Intent at the click proxy activity, carrying the widget id and the handler class name
 * as extras.
 */
package com.cf.balalaper.widget.clickhandle

import android.content.Context
import android.content.Intent

fun Intent.buildClickIntent(
    context: Context,
    widgetId: Int,
    handler: Class<out IWidgetClickHandle>
): Intent {
    setClass(context, WidgetHandleClickProxyActivity::class.java)
    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    action = "action_handle_click"
    // The id travels as a String, not an Int.
    putExtra("widgetId", widgetId.toString())
    putExtra("key_handle_class", handler.name)
    return this
}
