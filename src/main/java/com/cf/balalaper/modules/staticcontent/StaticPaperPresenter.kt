/*
 * Fetches wallpaper categories through a remote call and returns either an Int status code or a
 * mutable list of WallpaperCate with two local entries placed first.
 */
package com.cf.balalaper.modules.staticcontent

import com.cf.balalaper.common.rpc.RpcInstance
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.utils.AppUtils
import com.cf.balalaper.utils.CommonUtils
import com.cmcm.cfwallpaper.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StaticPaperPresenter : RpcInstance() {

    /**
     * @return 返回Int，表示异常；返回List<WallpaperCate>，表示成功
     */
    internal suspend fun fetchCategory(): Any {
        // A null reply gives 4005, and a numeric reply is passed back as its Int value.
        val json = invoke("fetchCategory") ?: return 4005
        return if (CommonUtils.isNumeric(json)) {
            json.toInt()
        } else {
            val type = object : TypeToken<Array<WallpaperCate>>() {}.type
            try {
                val catTypeMutableList = Gson().fromJson<Array<WallpaperCate>>(json, type).toMutableList()
                // Both entries are inserted at index 0, so the one added second ends up first. A
                // server list [A, B] becomes [-2, -1, A, B].
                catTypeMutableList.add(0, WallpaperCate(-1, AppUtils.getContext().getString(R.string.common_recommend), 2, arrayOf()))
                catTypeMutableList.add(0, WallpaperCate(-2, AppUtils.getContext().getString(R.string.common_follow), 2, arrayOf()))


                catTypeMutableList
            } catch (e: Exception) {
                // Any failure in parsing or building the list returns 4005, and nothing is
                // printed.
                4005
            }
        }
    }
}
