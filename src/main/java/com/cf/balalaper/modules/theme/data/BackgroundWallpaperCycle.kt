package com.cf.balalaper.modules.theme.data

/** A theme's "background_wallpaper_cycle" object; the app reads none of its fields. */
class BackgroundWallpaperCycle
