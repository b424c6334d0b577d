package com.cf.balalaper.modules.transparentwallpaper.bean

import com.google.gson.annotations.SerializedName

/** Cloud config of local skins: the channels that may use them (empty: every channel) and how many may be kept. */
data class ChannelConfig(@SerializedName("channelId") val channelIds: List<String>?, val maxSize: Int)
