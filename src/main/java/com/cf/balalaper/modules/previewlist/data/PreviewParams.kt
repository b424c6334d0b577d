/*
 * Bundles everything a preview list screen needs into one Serializable value: the items, the
 * detail fetcher, the starting index, and the optional tracking source, load-more trigger and
 * full-list fetcher.
 */
package com.cf.balalaper.modules.previewlist.data

import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.detailfetcher.DefaultPreviewFetcher
import com.cf.balalaper.modules.previewlist.detailfetcher.DetailFetcher
import com.cf.balalaper.modules.previewlist.fetchers.ListDataFetcher
import com.cf.balalaper.modules.previewlist.fetchers.LoadMoreTrigger

import java.io.Serializable

/**
 * Every field has a default, so PreviewParams() gives an empty list, a DefaultPreviewFetcher,
 * index 0, no optional callbacks and extraFrom 1.
 */
data class PreviewParams(
    val list: List<ListItem<*>> = emptyList(),
    val fetcher: DetailFetcher = DefaultPreviewFetcher(),
    val initIndex: Int = 0, // 初始预览页面位置
    val previewSource: PreviewSource? = null, // 埋点数据源（非必传）
    val loadMoreTrigger: LoadMoreTrigger? = null, // 滑动到底部加载更多回调（非必传）
    val listDataFetcher: ListDataFetcher? = null, // 全量列表数据获取器（非必传）
    val extraFrom: Int = 1, // 额外的from（非必传）
    val isNeedChangeOriList: Boolean = true
) : Serializable
