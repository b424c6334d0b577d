/*
 * Loads live wallpapers over RPC for the preview list: fetch creates the AutoLivePreviewPageProxy
 * target, calls requestData and maps the JSON reply into LiveWallpaperItem entries.
 */
package com.cf.balalaper.modules.previewlist.fetchers

import com.cf.balalaper.common.rpc.RpcInstance
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class AutoLiveListDataFetcher: RpcInstance(), ListDataFetcher {

    override suspend fun fetch(): List<ListItem<*>> {
        create("AutoLivePreviewPageProxy")
        val ret = invoke("requestData") as String
        // A Gson failure yields an empty list, but the String cast above is outside the try and
        // throws to the caller.
        try {
            val list = Gson().fromJson<List<LiveWallpaper>>(ret, LiveWallpaperListToken().type)
            return list.map { LiveWallpaperItem(it) }.toList()
        } catch (e: Exception) { }
        return listOf()
    }

    /**
     * Subclassing keeps the generic List type so Gson builds LiveWallpaper elements.
     */
    internal class LiveWallpaperListToken: TypeToken<List<LiveWallpaper>>()

    companion object
}
