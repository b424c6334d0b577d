/*
 * Inserts ad placeholder items (AdData) into a feed list of paper items, laid out by rule values
 * from AdRuleManager and the column count of the grid. insertAd checks the global switch, the ad
 * config for the tab's ad type and the tab/category filter, then picks one of two layouts. The
 * vertical layout remembers, per home tab and category, the source indexes where ads went, so
 * later calls on a longer list put ads back in the same places. removeAdPosition feeds that
 * memory: it forgets an index and keeps it as the anchor for the next ad once no positions remain.
 */
package com.cf.balalaper.modules.ad

import com.cf.balalaper.ad.AdConfigProvider
import com.cf.balalaper.modules.ad.rule.AdRuleBean
import com.cf.balalaper.modules.ad.rule.isVipCode
import com.cf.balalaper.modules.common.beans.AdData
import com.cf.balalaper.modules.common.beans.CommonPaperData
import com.cf.balalaper.utils.Logger
import com.jeremyliao.liveeventbus.utils.AppUtils

object AdUtils {

    /**
     * Per home tab: category name to the source-list indexes before which the vertical layout
     * placed an ad, in the order they were added.
     */
    private val liveLists = mutableMapOf<String, MutableList<Int>>()
    private val staticLists = mutableMapOf<String, MutableList<Int>>()
    private val threeDLists = mutableMapOf<String, MutableList<Int>>()
    private val themeLists = mutableMapOf<String, MutableList<Int>>()
    
    /**
     * Per home tab: category name to the last ad index passed to removeAdPosition, used only when
     * that category's position list is empty.
     */
    private val liveIndexes = mutableMapOf<String, Int>()
    private val staticIndexes = mutableMapOf<String, Int>()
    private val threeDIndexes = mutableMapOf<String, Int>()
    private val themeIndexes = mutableMapOf<String, Int>()

    /**
     * 计算第一个广告位置
     */
    private fun randomFirstRowPosition(rule: AdRuleBean, columns: Int): Int {
        // The rule gives a 1-based row, so it is shifted to 0-based; e.g. 3 with 2 columns gives
        // row 2, which is count 4 or 5.
        val firstRow = rule.randomHomeFirstPosition() - 1
        val leftOrRight = (0..1).random()
        Logger.logDebug("AdUtils", "random firstRow=$firstRow leftOrRight=$leftOrRight")
        return columns * firstRow + leftOrRight
    }

    /**
     * 计算间隔位置
     */
    private fun calculateIntervalPosition(rule: AdRuleBean, columns: Int, lastAdPosition: Int): Int {
        // 上一个广告位置能被列数整除时多偏移一位
        val isLastColumn = (lastAdPosition % columns == 0)
        // E.g. columns=2, lastAdPosition=4, intervalRow=3: the gap is 1, so the result is 6+1+0 or
        // 6+1+1, that is 7 or 8.
        var intervalGap = 0
        if (isLastColumn) {
            intervalGap = 1
        }
        val intervalRow = rule.randomHomeIntervalPosition()
        val leftOrRight = (0..1).random()
        Logger.logDebug("AdUtils", "lastAdPosition=$lastAdPosition, random intervalRow=$intervalRow leftOrRight=$leftOrRight")
        return columns * intervalRow + intervalGap + leftOrRight
    }

    /**
     * 插入广告
     */
    @JvmStatic
    suspend fun insertAd(
        list: ArrayList<CommonPaperData>, 
        columns: Int, 
        cateName: String?, 
        adHelperRegistry: AdHelperRegistry, 
        homeTab: String = "live",
        isScrollDown: Boolean = false
    ): ArrayList<CommonPaperData> {
        // Both layouts build fresh lists, so the caller's list is never changed; the early returns
        // hand back this unchanged copy.
        var newList = ArrayList(list)

        // 检查全局广告开关
        val isSupportAdShow = AdRuleManager.instance.isSupportAdShow()
        if (!isSupportAdShow) {
            return newList
        }

        val context = AppUtils.getApp()
        
        // 确保规则配置已加载
        val rule = AdRuleManager.instance.getRuleConfig(context)
        
        // 获取广告类型
        val adId = rule.getHomeFeedAdType(homeTab)

        // An exception while creating the config for this ad type means no ads at all for this
        // call.
        try {
            AdConfigProvider.create(adId, null)
        } catch (e: Exception) {
            return newList
        }
        // 检查Tab是否在显示名单中
        val isTabShowing = cateName == null || rule.isTabShowing(homeTab, cateName)
        if (!isTabShowing) {
            Logger.logDebug("AdUtils", "homeTab=$homeTab cateName=$cateName 不插入广告")
            return newList
        }
        
        // A refresh clears only this category's saved positions but the removed-index memory of
        // every category in the tab.
        if (isScrollDown) {
            // 列表下拉刷新，清数据
            val lastAdPositionList = getPositionList(cateName ?: "", homeTab)
            Logger.logDebug("AdUtils", "homeTab=$homeTab cateName=$cateName 下拉刷新，清数据")
            lastAdPositionList.clear()
            getIndexMap(homeTab).clear()
        }

        // 根据广告类型选择插入方式
        val isProductIdVip = adId.isVipCode()
        
        // Ad types that pass isVipCode use the stateless horizontal layout; all others use the
        // stateful vertical one.
        return if (!isProductIdVip) {
            // 纵向插入
            val helper = adHelperRegistry.getHelper(adId)
            insertAdVertical(newList, columns, adId, helper, cateName ?: "", homeTab)
        } else {
            // 横向插入
            val helper = adHelperRegistry.getHelper(adId)
            insertAdHorizontal(newList, columns, adId, helper)
        }
    }

    /**
     * 横向插入模式
     */
    private suspend fun insertAdHorizontal(
        list: ArrayList<CommonPaperData>, 
        columns: Int, 
        adId: String, 
        helper: ListFeedAdHelper?
    ): ArrayList<CommonPaperData> {
        // 获取广告规则
        val context = AppUtils.getApp()
        val rule = AdRuleManager.instance.getRuleConfig(context)
        
        // 首次出现一排第几个和隔多少行出现
        val firstRow = rule.randomHomeFirstPosition() - 1
        val intervalRow = rule.randomHomeIntervalPosition()
        // firstAdIndex counts source items before the first ad; later ads follow every
        // intervalCount items, i.e. intervalRow - 1 full rows.
        val firstAdIndex = columns * firstRow
        val intervalCount = (intervalRow - 1) * columns

        val newList = ArrayList<CommonPaperData>(list.size + list.size / intervalCount + 1)

        // 列表末尾是否补一个广告
        var needTailAd = false
        var lastAdInterval = 0
        var firstAd = false
        var item: CommonPaperData

        for (index in list.indices) {
            if (!firstAd) {
                // The tail flag is recomputed from the counter before each item and cleared
                // whenever an ad is inserted. E.g. columns=2, firstRow=1 and a 2-item list: the
                // flag stays true, so one ad is appended after the last item.
                needTailAd = lastAdInterval / columns + 1 == firstRow
                if (lastAdInterval == firstAdIndex) {
                    firstAd = true
                    item = AdData(adId, true, helper)
                    newList.add(item)
                    lastAdInterval = 0
                    needTailAd = false
                }
            } else {
                // After the first ad, an ad goes in each time the counter reaches intervalCount,
                // then the counter restarts from 0.
                if (intervalCount != lastAdInterval) {
                    needTailAd = lastAdInterval / columns + 1 == intervalCount
                } else {
                    item = AdData(adId, true, helper)
                    newList.add(item)
                    lastAdInterval = 0
                    needTailAd = false
                }
            }

            item = list[index]
            newList.add(item)
            lastAdInterval++
        }

        // Appends one ad when the list ends just where the counter check above predicted an ad.
        if (needTailAd) {
            item = AdData(adId, true, helper)
            newList.add(item)
        }

        return newList
    }

    /**
     * 纵向插入模式
     */
    private suspend fun insertAdVertical(
        list: ArrayList<CommonPaperData>, 
        columns: Int, 
        adId: String,
        helper: ListFeedAdHelper?,
        cateName: String,
        homeTab: String
    ): ArrayList<CommonPaperData> {
        val context = AppUtils.getApp()
        val lastAdPositionList = getPositionList(cateName, homeTab)
        // 获取广告规则
        val rule = AdRuleManager.instance.getRuleConfig(context)
        
        // Stays -1 when positions are already saved; lastRow never equals -1, so no new ad is
        // placed until the last saved position sets a real interval.
        var lastAdInterval = -1
        if (lastAdPositionList.isEmpty()) {
            // 首次进入该页签，需要随机插入，不能从开头
            val lastRemoveAdPosition = getIndexMap(homeTab)[cateName]
            // First visit with no removed ad: the first ad goes at a random early position instead
            // of index 0.
            if (lastRemoveAdPosition == null) {
                lastAdInterval = randomFirstRowPosition(rule, columns)
            } else {
                val intervalPosition = calculateIntervalPosition(rule, columns, lastRemoveAdPosition)
                // The next ad is counted from the removed index, e.g. removed 4 and interval 7
                // gives 11.
                lastAdInterval = intervalPosition + lastRemoveAdPosition
            }
            Logger.logDebug("AdUtils", "lastRemoveAdPosition=$lastRemoveAdPosition interval=$lastAdInterval")
        } else {
            Logger.logDebug("AdUtils", "lastAdPositionList=$lastAdPositionList")
        }
        val newList = ArrayList<CommonPaperData>()

        var lastRow = 0
        for (index in list.indices) {
            // Saved indexes are source-list indexes, so an ad is placed again before the same item
            // on each call.
            if (lastAdPositionList.contains(index)) {//之前插入过广告的位置，需要重新加回
                Logger.logDebug("AdUtils", "addLast ad position i=$index")
                newList.add(AdData(adId, false, helper))
                // From the last saved position on, new ads follow the rule interval, measured from
                // the ad's index in the new list.
                if (index == lastAdPositionList.last()) {
                    val intervalPosition = calculateIntervalPosition(rule, columns, newList.size - 1)
                    lastAdInterval = intervalPosition
                }
                lastRow = 0
            } else {
                // lastRow counts source items added since the last ad. E.g. first position 4: the
                // ad goes before item 4, index 4 is saved, and with an interval of 7 the next ad
                // comes before item 11.
                if (lastAdInterval == lastRow) {
                    Logger.logDebug("AdUtils", "add new ad interval=$lastAdInterval, i=$index")
                    newList.add(AdData(adId, false, helper))
                    // Saving the index lets the next call, e.g. after paging, put this ad back in
                    // the same place.
                    lastAdPositionList.add(index)
                    
                    // 计算下一个广告位置
                    val intervalPosition = calculateIntervalPosition(rule, columns, newList.size - 1)
                    lastAdInterval = intervalPosition
                    lastRow = 0
                }
            }
            newList.add(list[index])
            lastRow++
        }

        // The tail ad is not saved, so it is placed only while no positions are saved.
        if (lastAdPositionList.isEmpty() && lastRow == lastAdInterval) {
            newList.add(AdData(adId, false, helper))
        }

        return newList
    }

    private fun getPositionList(cateName: String, homeTab: String): MutableList<Int> {
        // Any other tab name shares the live tab's maps.
        val map = when (homeTab) {
            "live" -> liveLists
            "static" -> staticLists
            "3d" -> threeDLists
            "theme" -> themeLists
            else -> liveLists
        }
        // Creates and stores an empty list on first use, so callers can add to or clear the result
        // and the change is kept.
        return map.getOrPut(cateName) { mutableListOf() }
    }
    private fun getIndexMap(homeTab: String): MutableMap<String, Int> {
        return when (homeTab) {
            "live" -> liveIndexes
            "static" -> staticIndexes
            "3d" -> threeDIndexes
            "theme" -> themeIndexes
            else -> liveIndexes
        }
    }

    fun removeAdPosition(cateName: String, homeTab: String, position: Int) {
        val positionList = getPositionList(cateName, homeTab)
        // The anchor changes only when the index was actually saved; an unknown position leaves
        // the state as it was.
        if (positionList.size > 0 && positionList.remove(position)) {
            val indexMap = getIndexMap(homeTab)
            indexMap[cateName] = position
        }
    }
}
