package com.cf.balalaper.modules.previewlist

/** Normal shows the title bar, menus and info; full screen shows the wallpaper alone. */
enum class PreviewUIMode { PREVIEW_NORMAL, PREVIEW_FULLSCREEN }
