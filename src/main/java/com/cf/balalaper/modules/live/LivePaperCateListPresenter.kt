/*
 * Forwards live-wallpaper list actions through the inherited invoke call, keyed by a method name,
 * and turns the string replies of the loading calls into results. The action calls (click, tag,
 * sort, consume, view report) catch and print every exception, so a failure never reaches the
 * caller. The three loaders return Any?. A numeric reply becomes an Int code, and other text is
 * parsed by Gson into a LiveWallpaper list. A null or unparsable reply falls back to 4005, except
 * in fetchRecommend, which gives null instead.
 */
package com.cf.balalaper.modules.live

import com.cf.balalaper.common.rpc.RpcInstance
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.utils.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LivePaperCateListPresenter : RpcInstance() {

    suspend fun clickItem(wallpaperId: Int, paperType: Int, wallpaperType: Int, cpack: String?, sdata: String?, exposureOrderInList: Int, refreshOrLoadMore: Int) {
        try {
            // clickItem and reportViewDI send the same seven keys: x carries the exposure order
            // and y the refresh-or-load-more value, while cpack and sdata may be null inside the
            // map.
            val params = mapOf("wid" to wallpaperId, "ptype" to paperType, "wtype" to wallpaperType, "cpack" to cpack, "sdata" to sdata, "x" to exposureOrderInList, "y" to refreshOrLoadMore)
            invoke("clickWallpaperItem", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun setTagId(tagId: Int) {
        try {
            invoke("setTagId", tagId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun consumeItem(bean: LiveWallpaper?) {
        try {
            // Gson serializes a null bean as the text null, so a null bean still reaches invoke.
            val jsonStr = Gson().toJson(bean)
            invoke("consumeItem", jsonStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    suspend fun reportViewDI(wallpaperId: Int, paperType: Int, wallpaperType: Int, cpack: String?, sdata: String?, exposureOrderInList: Int, refreshOrLoadMore: Int) {
        try {
            val params = mapOf("wid" to wallpaperId, "ptype" to paperType, "wtype" to wallpaperType, "cpack" to cpack, "sdata" to sdata, "x" to exposureOrderInList, "y" to refreshOrLoadMore)
            invoke("reportViewDI", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    suspend fun setSortType(sortType: Int) {
        try {
            invoke("setSortType", sortType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun loadMoreData(): Any? {
        // A null reply returns 4005 at once, without any parsing.
        val result = invoke("loadMoreData") as String? ?: return 4005
        // When StringUtils.isNumeric accepts the reply, it is read as an Int code, so callers must
        // tell an Int result from a List by its type.
        if (StringUtils.isNumeric(result)) {
            return result.toInt()
        } else {
            return try {
                // The anonymous TypeToken keeps the element type, so Gson builds LiveWallpaper
                // objects rather than generic maps.
                Gson().fromJson<List<LiveWallpaper>>(result, object : TypeToken<List<LiveWallpaper>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                4005
            }
        }
    }

    suspend fun fetchRecommend(wallpaperId: Int): Any? {
        // Unlike the other two loaders, a null reply or a parse failure gives null, and no numeric
        // check is made here.
        val result = invoke("fetchRecommend", wallpaperId) as String? ?: return null
        return try {
            Gson().fromJson<List<LiveWallpaper>>(result, object : TypeToken<List<LiveWallpaper>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun refreshData(): Any? {
        //类型可能是 int 码或者 LiveWallpaper 列表
        val result = invoke("refreshData") as String? ?: return 4005
        // Decodes the reply in the same way as loadMoreData, including the 4005 fallback for null
        // or unparsable text.
        if (StringUtils.isNumeric(result)) {
            return result.toInt()
        } else {
            return try {
                Gson().fromJson<List<LiveWallpaper>>(result, object : TypeToken<List<LiveWallpaper>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                4005
            }
        }
    }

    companion object {
        private val TAG = LivePaperCateListPresenter::class.java.name
    }
}
