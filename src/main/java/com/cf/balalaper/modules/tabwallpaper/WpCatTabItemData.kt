/*
 * Holds a tab's name, text resource and optional icon resource.
 */
package com.cf.balalaper.modules.tabwallpaper

data class WpCatTabItemData(
    val tabName: WpCatTabName,
    val itemTextResId: Int,
    val itemIconResId: Int? = null
)
