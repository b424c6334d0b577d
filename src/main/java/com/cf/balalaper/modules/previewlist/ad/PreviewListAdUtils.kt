package com.cf.balalaper.modules.previewlist.ad

import com.cf.balalaper.modules.ad.AdRuleManager
import com.cf.balalaper.modules.ad.MemberRuleMgr
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.PlaceholderItem
import com.jeremyliao.liveeventbus.utils.AppUtils

/**
 * 预览列表广告工具类
 */
object PreviewListAdUtils {

    /**
     * 过滤掉所有 FEED_AD 项，保留其余项
     * @param oldList 原始列表
     * @param currentIndex 当前位置
     * @return 过滤后的 Pair<列表, 当前位置>
     */
    fun filterFeedAds(
        oldList: List<ListItem<*>>,
        currentIndex: Int
    ): Pair<List<ListItem<*>>, Int> {
        // Anchors on the nearest WALLPAPER at or after currentIndex, else before it; when no
        // anchor is found, indexOf gives -1, which maps to position 0.
        if (oldList.isEmpty()) {
            return Pair(emptyList(), 0)
        }
        val currentItem = findWallpaperItem(oldList, currentIndex)

        // 过滤掉所有 FEED_AD 类型的 item
        val filteredList = oldList.filter { it.itemType() != ItemType.FEED_AD }

        // 找到当前 item 在过滤后列表中的索引位置
        val newPosition = filteredList.indexOf(currentItem).takeIf { it > 0 } ?: 0

        return Pair(filteredList, newPosition)
    }


    /**
     * 带控制规则的广告插入方法
     * 根据广告规则决定是否插入广告以及插入哪个位置的广告
     * @param list 原始列表
     * @param currentIndex 当前位置
     * @return 处理后的 Pair<列表, 位置>
     */
    suspend fun insertAdWithCtl(
        list: List<ListItem<*>>,
        currentIndex: Int
    ): Pair<List<ListItem<*>>, Int> {
        // 检查是否支持广告展示
        if (!AdRuleManager.instance.isSupportAdShow()) {
            // A new copy is returned, so the caller never shares the input list; the index is
            // unchanged because nothing was inserted.
            return Pair(ArrayList(list), currentIndex)
        }

        // 获取广告规则配置
        val context = AppUtils.getApp()
        val rule = AdRuleManager.instance
            .getRuleConfig(context)

        // 如果规则不允许展示广告，不插广告
        if (!MemberRuleMgr.ins.canShowAd(rule)) {
            return Pair(ArrayList(list), currentIndex)
        }

        // 直接插入广告
        return insertAdsInSegments(
            list,
            currentIndex,
            rule.getPreviewVipFirstPosition(),
            rule.getPreviewVipIntervalPosition(),
            rule.getPreviewVipPreloadMaxTimes()
        )
    }

    /**
     * startIndex must be a valid index of list, because the backward scan reads list[startIndex].
     */
    private fun findWallpaperItem(list: List<ListItem<*>>, startIndex: Int): ListItem<*>? {
        // 先向后找
        for (i in startIndex until list.size) {
            if (list[i]?.itemType() == ItemType.WALLPAPER) {
                return list[i]
            }
        }
        // 再向前找
        for (i in startIndex downTo 0) {
            if (list[i]?.itemType() == ItemType.WALLPAPER) {
                return list[i]
            }
        }
        return null
    }

    // 在 startPos 处插入首个占位项，之后每隔 interval 项插入一个，最多插入 maxCount 个
    private fun insertItemsEvery(
        list: List<ListItem<*>>,
        startPos: Int,
        interval: Int,
        itemFactory: () -> ListItem<*>,
        maxCount: Int
    ): MutableList<ListItem<*>> {
        val result = mutableListOf<ListItem<*>>()
        var canInsert = false
        var itemsSinceInsert = 0
        var insertCount = maxCount
        // Example: startPos 2, interval 3 and items a..h give a b P c d e P f g h. A placeholder
        // goes before the item at startPos, then before every interval-th item after it.
        // itemsSinceInsert is at least 1 when compared, so an interval of 0 or less places only the
        // first one.
        for ((index, item) in list.withIndex()) {
            if (!canInsert) {
                if (index == startPos) {
                    if (insertCount > 0) {
                        result.add(itemFactory())
                        insertCount--
                    }
                    canInsert = true
                    itemsSinceInsert = 0
                }
            } else {
                if (interval == itemsSinceInsert) {
                    if (insertCount > 0) {
                        result.add(itemFactory())
                        insertCount--
                    }
                    itemsSinceInsert = 0
                }
            }
            result.add(item)
            itemsSinceInsert++
        }
        // The list ended exactly at startPos (size == startPos), so the first placeholder is
        // appended at the end.
        if (!canInsert && insertCount > 0 && itemsSinceInsert == startPos) {
            result.add(itemFactory())
        }
        return result
    }

    /**
     * 分段插入占位项方法 - 支持插入数量限制
     * @param srcList 原始数据源
     * @param currentIndex 当前位置
     * @param frequency 首次插入位置（从1开始计）
     * @param repeatTimes 插入间隔
     * @param maxInsertCount 每段最大插入数量
     * @return 处理后的 Pair<列表, 新位置>
     */
    fun insertAdsInSegments(
        srcList: List<ListItem<*>>,
        currentIndex: Int,
        frequency: Int,
        repeatTimes: Int,
        maxInsertCount: Int
    ): Pair<List<ListItem<*>>, Int> {
        if (srcList.isEmpty()) {
            return Pair(emptyList(), 0)
        }
        // subList needs 0 ≤ currentIndex ≤ srcList.size, otherwise it throws.
        val preListCopy = srcList.subList(0, currentIndex)
        val afterListCopy = srcList.subList(currentIndex, srcList.size)

        // repeatTimes must be non-zero because it divides the capacity estimate.
        val result = ArrayList<ListItem<*>>(srcList.size + srcList.size / repeatTimes)

        var newCurrentIndex = currentIndex
        // Each segment restarts the pattern from its own start and has its own maxInsertCount, so
        // up to twice that many placeholders can be inserted.
        if (preListCopy.isNotEmpty()) {
            result.addAll(
                insertItemsEvery(
                    preListCopy.toList(),
                    frequency - 1,
                    repeatTimes,
                    { PlaceholderItem() },
                    maxInsertCount
                ).toList()
            )
            // The current item is the first of the after segment, at index result.size. Example:
            // 10 items, currentIndex 4, frequency 2, repeatTimes 3 give x0 P x1 x2 x3 | x4 P x5 x6
            // x7 P x8 x9, so x4 lands at 5. With frequency 1 the after segment starts with a
            // placeholder, which then sits at this index.
            newCurrentIndex = result.size
        }
        if (afterListCopy.isNotEmpty()) {
            result.addAll(
                insertItemsEvery(
                    afterListCopy,
                    frequency - 1,
                    repeatTimes,
                    { PlaceholderItem() },
                    maxInsertCount
                )
            )
        }
        return Pair(result, newCurrentIndex)
    }
}
