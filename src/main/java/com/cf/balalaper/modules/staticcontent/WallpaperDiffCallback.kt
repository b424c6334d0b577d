/*
 * Tells DiffUtil how two lists of CommonPaperData differ, so a RecyclerView adapter rebinds only
 * the changed rows. Rows match by equals, and contents are then compared by type.
 */
package com.cf.balalaper.modules.staticcontent

import androidx.recyclerview.widget.DiffUtil
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper

/**
 * DiffUtil 回调类
 * 用于比较两个图片列表的差异
 */
class WallpaperDiffCallback(
    oldList: List<CommonPaperData>,
    newList: List<CommonPaperData>
) : DiffUtil.Callback() {
    
    private val oldItems = oldList
    private val newItems = newList

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * 判断两个对象是否为同一个item
     */
    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // Row identity relies entirely on CommonPaperData's equals.
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * 判断两个对象的内容是否相同
     * 广告数据及类型2、3的数据认为内容相同，不需要刷新
     */
    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        if(oldItem == null || newItem==null){
            return false
        }

        if(oldItem.contentType != newItem.contentType){
            return false
        }

        // contentType already matches here, so checking the old item is enough; ads and types 2
        // and 3 never rebind.
        if(oldItem.isAdType || oldItem.contentType== 2 || oldItem.contentType== 3){
            return true
        }
        
        // 只有静态壁纸类型需要比较内容，id不变但赞数变化，也要返回false刷新UI
        return if (oldItem.contentType == 0 && newItem.contentType == 0) {
            val old = oldItem as StaticWallpaper
            val new = newItem as StaticWallpaper
            old.id == new.id && old.mobile_likes == new.mobile_likes
        } else {
            false
        }
    }
}
