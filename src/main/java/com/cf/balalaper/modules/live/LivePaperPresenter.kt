/*
 * Loads the live wallpaper categories through the inherited invoke call and prepends two locally
 * built entries before returning them. A null or unparsable reply yields 4005, and a numeric reply
 * yields its Int code. Callers therefore get either an Int or a mutable WallpaperCate list.
 */
package com.cf.balalaper.modules.live

import com.cf.balalaper.common.rpc.RpcInstance
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.utils.AppUtils
import com.cf.balalaper.utils.StringUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LivePaperPresenter : RpcInstance() {

    suspend fun fetchCategory(): Any? {
        //类型可能是 int 码或者 WallpaperCate 列表
        val result = invoke("fetchCategory") as String? ?: return 4005
        if (StringUtils.isNumeric(result)) {
            return result.toInt()
        } else {
            val listType = object : TypeToken<Array<WallpaperCate>>() {}.type
            return try {
                // Parsing into an array and copying it with toMutableList allows the two local
                // entries to be inserted at the front.
                val cateList = (Gson().fromJson<Array<WallpaperCate>>(result, listType) as Array<WallpaperCate>).toMutableList()

                val recommendName = AppUtils.getContext().getString(R.string.common_recommend)
                val arr1 = emptyArray<WallpaperTag>()
                // Ids -1 and -2 are given to the locally built recommend and follow entries. Both
                // are inserted at index 0, so follow ends up first and recommend second, ahead of
                // every server category; for example, [A, B] becomes [follow, recommend, A, B].
                cateList.add(0, WallpaperCate(-1, recommendName, 2, arr1))

                val followName = AppUtils.getContext().getString(R.string.common_follow)
                val arr2 = emptyArray<WallpaperTag>()
                cateList.add(0, WallpaperCate(-2, followName, 2, arr2))
                cateList
            } catch (e: Exception) {
                // Any exception in the try, including a failure while reading the string
                // resources, returns 4005 without printing a trace.
                4005
            }
        }
    }
}
