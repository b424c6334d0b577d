/*
 * Hands a 3D wallpaper detail list to Wp3DDetailListActivity through a single static slot rather
 * than through the intent. Each launch entry point builds a DetailListState with a start index and
 * a BaseDetailList source. startActivity stores that state and then opens the activity, which
 * reads it back with getParams. Only one pending state is held, so a newer launch replaces an
 * older one until clearParams empties the slot.
 */
package com.cf.balalaper.modules.wp3d.detaillist

import android.content.Context
import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.previewlist.data.Flutter2NativeData
import com.cf.balalaper.modules.previewlist.data.FlutterWpData
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.detaillist.base.BaseDetailList
import com.cf.balalaper.modules.wp3d.homelist.Wp3DDataAdapter
import com.cf.commonlib.image.JsonUtils

object DetailListLauncher {

    private var params: DetailListState? = null

    @JvmStatic
    fun launchWithCate(context : Context, idx : Int, wallpaperCate: WallpaperCate){
        val params = DetailListState().apply {
            index = idx
            source = Wp3DDataAdapter(wallpaperCate)
        }
        startActivity(context,params)
    }

    @JvmStatic
    fun launchFromFlutter(context : Context, data: Flutter2NativeData){
        // A null or empty list from Flutter launches nothing and leaves any stored params as they
        // were.
        if (!data.list.isNullOrEmpty()) {
            val params = DetailListState().apply {
                index = data.initIndex
                source = object : BaseDetailList(){
                    override fun loadItems(): ArrayList<Base3DData> {
                        // Each entry maps to exactly one item, so the result has as many items as
                        // the input and initIndex still points at the same wallpaper; a null
                        // entry, or a null parse result, becomes an empty Wp3DItemData.
                        val result = data.list.map { item: FlutterWpData? ->
                            item?.let {
                                JsonUtils.fromJson(it.data, Wp3DItemData::class.java)
                            } ?: Wp3DItemData()
                        }
                        val parsed = arrayListOf<Base3DData>()
                        parsed.addAll(result)
                        return parsed
                    }

                }
            }
            startActivity(context,params)
        }

    }

    @JvmStatic
    fun startActivity(
        context: Context,
        params: DetailListState
    ) {
        // The state is stored before the activity is started, so it is already in place when the
        // new screen asks for it.
        this.params = params
        Wp3DDetailListActivity.startActivity(context)
    }

    fun getParams(): DetailListState? {
        return params
    }

    @JvmStatic
    fun clearParams() {
        this.params = null
    }

}
