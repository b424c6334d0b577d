/*
 * Gson type token that keeps the List<LiveWallpaper> element type for parsing.
 */
package com.cf.balalaper.modules.live

import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.google.gson.reflect.TypeToken

class LiveWallpaperListToken : TypeToken<List<LiveWallpaper>>()
