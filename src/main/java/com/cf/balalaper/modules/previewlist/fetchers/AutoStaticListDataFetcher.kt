/*
 * Loads static wallpapers over RPC for the preview list: fetch creates the
 * AutoStaticPreviewPageProxy target, calls requestData and maps the JSON reply into
 * StaticWallpaperItem entries.
 */
package com.cf.balalaper.modules.previewlist.fetchers

import com.cf.balalaper.common.rpc.RpcInstance
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AutoStaticListDataFetcher: RpcInstance(), ListDataFetcher {

    override suspend fun fetch(): List<ListItem<*>> {
        create("AutoStaticPreviewPageProxy")
        val ret = invoke("requestData") as String
        // A Gson failure yields an empty list, but the String cast above is outside the try and
        // throws to the caller.
        try {
            val list = Gson().fromJson<List<StaticWallpaper>>(ret, StaticWallpaperListToken().type)
            return list.map { StaticWallpaperItem(it) }.toList()
        } catch (e: Exception) { }
        return listOf()
    }

    /**
     * Subclassing keeps the generic List type so Gson builds StaticWallpaper elements.
     */
    internal class StaticWallpaperListToken: TypeToken<List<StaticWallpaper>>()

    companion object
}
