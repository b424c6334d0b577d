package com.cf.balalaper.modules.island.controller

import com.cmcm.cfwallpaper.R

/** The sample message the island shows in the editor and on the desk before any notification arrives. */
class DisplayConfig(
    val title: String = "灵动岛",
    val text: String = "新消息会显示在这里",
    val iconRes: Int = R.drawable.icon,
)
