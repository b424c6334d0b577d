/*
 * Shows one wallpaper tag's name in a list row and, on tap, logs the tag and category ids and
 * opens the Flutter tag-category page for that tag.
 */
package com.cf.balalaper.modules.wp3d.detaillist.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.PreviewWallpaperTagBinding
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.modules.common.beans.WallpaperTag
import com.cf.balalaper.utils.Logger

class Wp3DTagViewHolder(private val binding: PreviewWallpaperTagBinding) : RecyclerView.ViewHolder(binding.getRootLayout()) {
    
    fun bind(tag: WallpaperTag, categoryId: Int, cName: String) {
        binding.apply {
            tvWallpaperTag.text = tag.tname

            tvWallpaperTag.setOnClickListener { v ->
                Logger.logDebug("Wp3DViewHolder", "点击标签 tid：" + tag.tid + " tname: " + tag.tname + " cid: " + categoryId + " cname: " + cName)
                // The argument order is category name, tag name, category id, tag id; the trailing
                // false and 3 are the same for every tag.
                FlutterPages.openTagCategory(cName, tag.tname, categoryId, tag.tid, false, 3)
            }
        }
    }
}
