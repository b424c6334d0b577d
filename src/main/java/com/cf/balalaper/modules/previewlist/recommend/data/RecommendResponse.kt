/*
 * Models a cursor-paged recommendation response: a has_more flag, a next cursor and raw JSON
 * strings, which parse turns into LiveWallpaper objects kept in wpList.
 */
package com.cf.balalaper.modules.previewlist.recommend.data

import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.utils.JsonUtils
import java.io.Serializable

data class RecommendResponse(
    val has_more: Boolean = false,
    val next_cursor: String?,
    private val list: List<String>?,
) : Serializable {

    // 解析 list 里面的 wallPaper 后的结果.
    var wpList: List<LiveWallpaper>? = null

    companion object {

        /**
         * 返回一个空的结果
         */
        fun empty(): RecommendResponse {
            // wpList stays null here, because only parse fills it.
            return RecommendResponse(false, "", emptyList())
        }

        /**
         * Returns null for null input, and also when JsonUtils cannot parse the outer JSON.
         */
        fun parse(s: String?): RecommendResponse? {
            if (s == null) return null
            // 先解析到 list 就行了
            val response = JsonUtils.parseClass(s, RecommendResponse::class.java) ?: return null
            // 遍历解析 livewallpaper 数据, 保存到 wpList
            response.wpList = response.list?.mapNotNull { JsonUtils.parseClass(it, LiveWallpaper::class.java) }?.toList()
            return response
        }
    }

}
