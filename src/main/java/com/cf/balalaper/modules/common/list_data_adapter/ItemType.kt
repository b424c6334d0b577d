package com.cf.balalaper.modules.common.list_data_adapter

enum class ItemType { WALLPAPER, FEED_AD }
