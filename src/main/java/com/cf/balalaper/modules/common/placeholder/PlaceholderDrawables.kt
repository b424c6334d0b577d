package com.cf.balalaper.modules.common.placeholder

import com.cmcm.cfwallpaper.R

/** Drawables shown in place of a list cover or an image until it has loaded. */
object PlaceholderDrawables {
    val listItemPlaceholders: Int get() = R.drawable.list_item_placeholder
    val defaultPlaceholders: Int get() = R.drawable.default_placeholder
}
