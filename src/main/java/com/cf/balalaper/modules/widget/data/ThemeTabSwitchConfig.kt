/*
 * Serializable holder for the theme tab's display name, with a preset default.
 */
package com.cf.balalaper.modules.widget.data

import java.io.Serializable

/**
 * 主题页tab的名字
 */
class ThemeTabSwitchConfig : Serializable {
    var themeTabName: String = "精选"
}
