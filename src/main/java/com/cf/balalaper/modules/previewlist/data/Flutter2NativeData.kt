/*
 * Carries a wallpaper list handed over from the Flutter side as a loose map and turns it into
 * PreviewParams for the native preview page. fromMap reads the map and decodes each list entry
 * from a JSON string into FlutterWpData. parse2PreviewData then decodes each entry's payload into
 * live or static adapter items. It also picks a preview fetcher by whether the data is complete,
 * plus a list fetcher for the task_list scene only.
 */
package com.cf.balalaper.modules.previewlist.data

import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.detailfetcher.DefaultPreviewFetcher
import com.cf.balalaper.modules.previewlist.detailfetcher.PartialPreviewHelper
import com.cf.balalaper.modules.previewlist.fetchers.AutoLiveListDataFetcher
import com.cf.balalaper.modules.previewlist.fetchers.AutoStaticListDataFetcher
import com.cf.balalaper.modules.previewlist.fetchers.ListDataFetcher
import com.cf.balalaper.utils.JsonUtils
import java.io.Serializable

data class Flutter2NativeData(
    val list: List<FlutterWpData?>?,
    val initIndex: Int = 0,
    val completeData: Boolean = true,
    val source: PreviewSource?,
    val expectLive: Boolean?
): Serializable {

    /**
     * Entries are dropped if they are null, have a wtype other than 3 or 4, or have a payload that
     * fails to parse. For example, [null, valid wtype 3, wtype 5] yields one item, while initIndex
     * is passed on unchanged.
     */
    private fun parse2WpAdapterList(): List<ListItem<*>> {
        val newList = mutableListOf<ListItem<*>>()
        // wtype 3 为动态壁纸，4 为静态壁纸
        list?.forEach {
            if (it?.wtype == 3) {
                // return@forEach skips only this entry; the loop goes on with the next one.
                newList.add(LiveWallpaperItem(JsonUtils.parseClass(it.data, LiveWallpaper::class.java) ?: return@forEach))

            } else if (it?.wtype == 4) {
                newList.add(StaticWallpaperItem(JsonUtils.parseClass(it.data, StaticWallpaper::class.java) ?: return@forEach))
            }
        }
        return newList
    }

    fun parse2PreviewData(): PreviewParams {
        val predownloadHelper =
            if (completeData) DefaultPreviewFetcher() else PartialPreviewHelper()
        var listDataFetcher: ListDataFetcher?  = null
        // Any other scene, or a null source, leaves the list fetcher null; expectLive false or
        // null picks the static fetcher.
        if (source?.scene == "task_list") {
            if (expectLive == true) {
                listDataFetcher = AutoLiveListDataFetcher()
            } else {
                listDataFetcher = AutoStaticListDataFetcher()
            }
        }

        return PreviewParams(
            parse2WpAdapterList(),
            predownloadHelper,
            initIndex,
            source,
            listDataFetcher = listDataFetcher
        )
    }

    companion object {
        fun fromMap(map: Map<String, Any?>?): Flutter2NativeData? {
            if (map == null) return null
            var list = map.get("list") as List<String>?
            val initIndex = map.get("initIndex") as Int? ?: 0
            val completeData = map.get("completeData") as Boolean? ?: true
            val expectLive = map.get("expectLive") as Boolean?
            val source = PreviewSource.fromJson(map.get("source") as String? ?: "")
            return Flutter2NativeData(
                list?.map {
                    // An entry that fails to decode becomes a null element, which
                    // parse2WpAdapterList later skips.
                    FlutterWpData.fromJsonStr(it)
                }?.toList(),
                initIndex,
                completeData,
                source,
                expectLive
            )
        }
    }
}
