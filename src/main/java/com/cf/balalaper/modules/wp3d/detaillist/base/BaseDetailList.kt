/*
 * Defines an abstract data source for a 3D wallpaper detail list. Subclasses supply the items and
 * may override paging and refresh. Fetching wallpaper details is handed to Wp3DListDataMgr.
 */
package com.cf.balalaper.modules.wp3d.detaillist.base

import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.bean.Wp3DItemData
import com.cf.balalaper.modules.wp3d.homelist.Wp3DListDataMgr

abstract class BaseDetailList(
    private val cate: WallpaperCate? = WallpaperCate()
) {
    /**
     * 加载壁纸项
     */
    abstract fun loadItems(): ArrayList<Base3DData>

    /**
     * 获取壁纸详情
     */
    fun fetchWp3DData(oriWp3DData: Wp3DItemData, onFinish: (data: Base3DData) -> Unit) {
        Wp3DListDataMgr.getDetailData(oriWp3DData, onFinish)
    }

    /**
     * 加载更多数据
     */
    open fun loadData(onFinish: DetailLoadListener<Base3DData>) {}

    /**
     * 刷新数据
     */
    open fun refresh(loadOnFirst: Boolean, onFinish: DetailLoadListener<Base3DData>) {
        // Default refresh fails with code -1, so the caller's listener is still called when
        // refresh isn't supported.
        onFinish.onError(-1, "不需要刷新")
    }


    /**
     * A caller may pass null for cate, so this returns a new WallpaperCate rather than null.
     */
    fun getCate(): WallpaperCate = cate ?: WallpaperCate()
}
