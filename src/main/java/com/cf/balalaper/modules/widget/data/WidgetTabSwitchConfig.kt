/*
 * Serializable holder for the widget tab's display name, with a preset default.
 */
package com.cf.balalaper.modules.widget.data

import java.io.Serializable

/**
 * widget页tab的名字
 */
class WidgetTabSwitchConfig : Serializable {
    var widgetTabName: String = "主题套装"
}
