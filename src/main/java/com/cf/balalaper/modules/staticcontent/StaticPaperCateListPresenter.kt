/*
 * Sends wallpaper-list actions (item clicks, view reports, tag and sort choices, consumption) as
 * named remote calls through the inherited invoke, and turns the string replies of the two loading
 * calls into a result. The action methods return nothing and only print exceptions, so callers
 * never learn whether a call failed. loadMoreData and refreshData return Any: an Int status code
 * or a List<StaticWallpaper>, so callers must check the type with is.
 */
package com.cf.balalaper.modules.staticcontent

import com.cf.balalaper.common.rpc.RpcInstance
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.utils.CommonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StaticPaperCateListPresenter : RpcInstance() {

    companion object {
        private val TAG = StaticPaperCateListPresenter::class.java.name
    }

    /**
     * The keys of the args map repeat the parameter names one to one. An exception from building
     * the map or from invoke is printed and not rethrown.
     */
    internal suspend fun clickItem(wid: Int, ptype: Int, wtype: Int, cpack: String, sdata: String, x: Int, y: Int) {
        try {
            val args = hashMapOf(
                    "wid" to wid,
                    "ptype" to ptype,
                    "wtype" to wtype,
                    "cpack" to cpack,
                    "sdata" to sdata,
                    "x" to x,
                    "y" to y
            )

            invoke("clickWallpaperItem", args)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    internal suspend fun setTagId(tagId: Int) {
        try {
            invoke("setTagId", tagId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal suspend fun consumeItem(wallpaper: StaticWallpaper) {
        try {
            // The whole wallpaper bean goes over as one JSON string and not as a map of fields.
            val json = Gson().toJson(wallpaper)
            invoke("consumeItem", json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This builds the same seven-key map as clickItem, but sends it under a different remote
     * method name.
     */
    internal suspend fun reportViewDI(wid: Int, ptype: Int, wtype: Int, cpack: String, sdata: String, x: Int, y: Int) {
        try {
            val args = hashMapOf(
                    "wid" to wid,
                    "ptype" to ptype,
                    "wtype" to wtype,
                    "cpack" to cpack,
                    "sdata" to sdata,
                    "x" to x,
                    "y" to y
            )
            invoke("reportViewDI", args)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal suspend fun setSortType(sortType: Int) {
        try {
            invoke("setSortType", sortType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal suspend fun loadMoreData(): Any {
        // A null reply becomes 4005. A numeric reply is read as a status code, so "12" returns 12.
        // Any other reply is read as a JSON array of wallpapers.
        val json = invoke("loadMoreData") ?: return 4005

        return if (CommonUtils.isNumeric(json)) {
            json.toInt()
        } else {

            try {
                // The anonymous TypeToken keeps the List element type that generic erasure would
                // lose. Malformed JSON falls into the catch and also yields 4005.
                val itemList = Gson().fromJson<List<StaticWallpaper>>(json, object : TypeToken<List<StaticWallpaper>>() {}.type)
                itemList
            } catch (e: Exception) {
                e.printStackTrace()
                4005
            }
        }

    }

    internal suspend fun refreshData(): Any {
        // This works like loadMoreData, but sends the refreshData request.
        val json = invoke("refreshData") ?: return 4005

        return if (CommonUtils.isNumeric(json)) {
            json.toInt()
        } else {

            try {
                val itemList = Gson().fromJson<List<StaticWallpaper>>(json, object : TypeToken<List<StaticWallpaper>>() {}.type)
                itemList
            } catch (e: Exception) {
                e.printStackTrace()
                4005
            }
        }

    }

}
