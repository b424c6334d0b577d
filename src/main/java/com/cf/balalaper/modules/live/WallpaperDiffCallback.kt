/*
 * A DiffUtil callback that compares two snapshots of nullable CommonPaperData lists so
 * RecyclerView can update only the rows that changed. Rows count as the same item when their
 * entries are equal; whether their contents match depends on the content type.
 */
package com.cf.balalaper.modules.live

import androidx.recyclerview.widget.DiffUtil
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper

class WallpaperDiffCallback(
    private val oldList: List<CommonPaperData?>,
    private val newList: List<CommonPaperData?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Uses equals, so two null entries count as the same item.
        return oldItem == newItem
    }


    /**
     * A null on either side, a different contentType, or an unlisted type gives false. Ads and
     * types 2 and 3 match once their types agree. Type 0 compares wallpaper_id and mobile_likes,
     * so 10 likes against 11 likes rebinds the row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem != null && newItem != null) {
            if (oldItem.contentType != newItem.contentType) {
                return false
            }
            if (oldItem.isAdType()) {
                return true
            }
            if (oldItem.contentType == 2) {
                return true
            }
            if (oldItem.contentType == 3) {
                return true
            }
            if (oldItem.contentType == 0) {
                return (oldItem as LiveWallpaper).wallpaper_id == (newItem as LiveWallpaper).wallpaper_id &&
                        oldItem.mobile_likes == newItem.mobile_likes
            }
        }
        return false
    }
}
