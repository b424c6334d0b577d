/*
 * Connects BaseDetailList to the 3D list data. Each call goes to Wp3DListDataMgr with this
 * adapter's category: loadItems returns the held items, loadData requests another load, and
 * refresh passes isRefresh through.
 */
package com.cf.balalaper.modules.wp3d.homelist

import com.cf.balalaper.modules.common.beans.WallpaperCate
import com.cf.balalaper.modules.wp3d.bean.Base3DData
import com.cf.balalaper.modules.wp3d.detaillist.base.BaseDetailList
import com.cf.balalaper.modules.wp3d.detaillist.base.DetailLoadListener

class Wp3DDataAdapter(wallpaperCate: WallpaperCate): BaseDetailList(wallpaperCate) {
    override fun loadItems(): ArrayList<Base3DData> {
        return Wp3DListDataMgr.getData(getCate())
    }

    override fun loadData(onFinish: DetailLoadListener<Base3DData>) {
        Wp3DListDataMgr.loadData(getCate(), onFinish)
    }

    override fun refresh(isRefresh: Boolean, onFinish: DetailLoadListener<Base3DData>) {
        Wp3DListDataMgr.loadDataRefresh(getCate(), isRefresh, onFinish)
    }
}
