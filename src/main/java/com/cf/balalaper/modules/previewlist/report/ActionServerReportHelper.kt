/*
 * Collects user actions on a paged wallpaper preview and sends each one as a report through
 * RpcActionServerReportProxy, launched on GlobalScope so callers do not wait. onPreviewSourceSet
 * seeds the scene, source ids and entry coordinates. Page changes, show times from markShown and
 * button clicks then build reports from that state plus the item's own fields. Each reported id
 * gets a fixed index in first-seen order, which is sent as its y. Set-wallpaper and download
 * clicks save their fields so that a later remote download start can be reported with them.
 */
package com.cf.balalaper.modules.previewlist.report

import com.cf.balalaper.common.rpc.proxies.RpcActionServerReportProxy
import com.cf.balalaper.modules.common.list_data_adapter.ItemType
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.previewlist.listeners.ActionReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActionServerReportHelper : ActionReporter {
    /**
     * Id of the last item that passed onPreviewItemShow's type and scene checks; starts at 0.
     */
    private var lastShownId = 0

    private var currentItem: ListItem<*>? = null
    /**
     * Source ids from onPreviewSourceSet, sent with every report as they stand when the action
     * happens.
     */
    private var fromCid: Int? = 0
    private var fromTid: Int? = 0
    private var lastScene: String? = ""
    private var sourceScene: String = ""

    /**
     * Entry coordinates from the source, used only for the id at index 0 of positions;
     * onPreviewItemShow zeroes them after it uses them.
     */
    private var fromX: Int? = 0
    private var fromY: Int? = 0

    /**
     * Fields of the last set-wallpaper or download click, replayed by onStartDownload.
     */
    private var lastItemId: Int = 0

    private var lastX: Int? = 0
    private var lastY: Int? = 0
    private var lastOrder: Int = 0
    private var lastExtra: Int = 0
    private var lastType: String = ""
    private var lastUrl: String = ""

    //上报用字段
    private var scene = ""
    /**
     * Holds the source's scene until syncScene copies the rewritten scene over it;
     * withPreviewSuffix searches this value for "_list".
     */
    private var sceneCopy = ""

    /**
     * Maps item id to the epoch millis of its latest markShown call; isShown only tests whether
     * the key is present.
     */
    private val showTimes: MutableMap<Int, Long> = mutableMapOf()
    /**
     * Ids in first-seen order, where the index becomes the reported y; feed ads add negated page
     * positions, so they take slots too.
     */
    private val positions: MutableList<Int> = mutableListOf()

    // An item counts as shown while markShown's time for it is kept.
    private val ListItem<*>.isShown get() = showTimes.containsKey(id())

    // 首次出现的 id 追加到末尾，返回其下标
    private fun positionOf(id: Int): Int {
        // Example: on an empty list, positionOf(7) appends 7 and returns 0, positionOf(9) returns
        // 1, and positionOf(7) again returns 0.
        var position = positions.indexOf(id)
        if (position == -1) {
            positions.add(id)
            position = positions.indexOf(id)
        }
        return position
    }

    // base 含 "_list" 时将其替换为 "_preview"，否则返回 scene
    fun withPreviewSuffix(scene: String?, base: String?): String? {
        // Only the first "_list" is replaced: base "home_list" gives "home_preview", while base
        // "home_preview" returns scene unchanged.
        return if (base?.contains("_list") == true) "_list".toRegex().replaceFirst(base, "_preview") else scene
    }

    /**
     * Reports the dwell so far but keeps the show time, so leaving the page later reports the full
     * dwell from the same start.
     */
    override fun refreshCurrent() {
        val item = currentItem
        if (item?.isShown == true) {
            onPreviewItemShow(
                item,
                dwellTime(item)
            )
        }
    }

    override fun onPageChanged(
        oldPosition: Int,
        position: Int,
        oldItem: ListItem<*>?,
        newItem: ListItem<*>?
    ) {
        // 切换 item
        if (oldItem != null && oldItem.itemType() == ItemType.WALLPAPER && oldItem.isShown) {
            onPreviewItemShow(oldItem, dwellTime(oldItem))
            clearShowTime(oldItem)
        }

        // Trace: source scene "a_list" makes the first report send "a_preview" with copy "a_list";
        // after this sync both values are "a_preview".
        if (oldPosition > 0) {
            syncScene()
        }

        if (newItem != null) {
            if (newItem.itemType() == ItemType.WALLPAPER && !newItem.isShown) {
                // 1000 ms yields dwellSeconds 1, which passes the one-second check.
                onPreviewItemShow(newItem, 1000)
            } else if (newItem.itemType() == ItemType.FEED_AD) {
                // The index is discarded; the call only reserves a slot, which shifts the indices
                // of wallpapers seen later.
                positionOf(-position)
            }

        }
        currentItem = newItem
    }

    fun onSetWallpaperClicked(item: ListItem<*>) {
        if (item.itemType() != ItemType.WALLPAPER) return
        val s = withPreviewSuffix(scene, sceneCopy) ?: return
        scene = s
        val itemId = item.id()
        val cid = fromCid
        val tid = fromTid
        val order = item.priceType()
        val extra = item.wallpaperType()
        val type = item.sData()
        val url = item.cpack()

        var itemX = 0
        // Index 0 sends the source's fromX/fromY without resetting them; any other index sends x 0
        // and the index as y.
        val itemY = positionOf(itemId).let {
            if (it == 0) {
                itemX = fromX ?: 0
                fromY ?: 0
            } else {
                it
            }
        }

        GlobalScope.launch {
            RpcActionServerReportProxy.reportClickSetWpBtn(
                s,
                sceneCopy,
                cid,
                tid,
                itemId,
                itemX,
                itemY,
                order,
                extra,
                type,
                url
            )
        }

        // Saved so that onStartDownload can report this click's item.
        lastScene = s
        lastItemId = itemId
        lastX = itemX
        lastY = itemY
        lastOrder = order
        lastExtra = extra
        lastType = type
        lastUrl = url
    }

    /**
     * dwell is in milliseconds; a null dwell is treated as 1000.
     */
    fun onPreviewItemShow(item: ListItem<*>, dwell: Long? = 1000) {
        if (item.itemType() != ItemType.WALLPAPER) return
        val s = withPreviewSuffix(scene, sceneCopy) ?: return
        scene = s
        // Captured now, so the coroutine sends this value even if syncScene changes sceneCopy
        // before it runs.
        val copy = sceneCopy
        val id = item.id()
        val cid = fromCid
        val tid = fromTid
        val order = item.priceType()
        val extra = item.wallpaperType()
        val type = item.sData()
        val url = item.cpack()

        // The same id arriving twice in a row is reported once; dwell reports for a shown item are
        // not held back. lastShownId is set before the dwell
        // check, so a skipped zero-second show still blocks the next show of that id.
        if (lastShownId == id && !item.isShown) return
        lastShownId = id

        var _itemX = 0
        // The index is assigned before the dwell check, so a dropped report still fixes the id's
        // slot and uses up fromX/fromY at index 0.
        val itemY = positionOf(id).let {
            if (it == 0) {
                _itemX = fromX ?: 0
                val y = fromY ?: 0
                fromX = 0
                fromY = 0
                y
            } else {
                it
            }
        }
        // Integer division: 1999 ms gives 1 and is sent; 999 ms gives 0 and nothing is sent.
        val dwellSeconds = (dwell ?: 1000) / 1000
        if (dwellSeconds < 1) return

        GlobalScope.launch {
            RpcActionServerReportProxy.reportPreviewItem(
                s,
                copy,
                cid,
                tid,
                id,
                _itemX,
                itemY,
                dwellSeconds,
                order,
                extra,
                type,
                url
            )
        }
    }

    /**
     * Unlike the set-wallpaper and download clicks, a like leaves the saved fields untouched, so
     * it has no effect on onStartDownload.
     */
    fun onLikeClicked(item: ListItem<*>, liked: Boolean) {
        if (item.itemType() != ItemType.WALLPAPER) return
        val s = withPreviewSuffix(scene, sceneCopy) ?: return
        scene = s
        val itemId = item.id()
        val cid = fromCid
        val tid = fromTid
        val order = item.priceType()
        val extra = item.wallpaperType()
        val type = item.sData()
        val url = item.cpack()

        var itemX = 0
        val itemY = positionOf(itemId).let {
            if (it == 0) {
                itemX = fromX ?: 0
                fromY ?: 0
            } else {
                it
            }
        }

        GlobalScope.launch {
            RpcActionServerReportProxy.reportClickFavoriteItem(
                s,
                sceneCopy,
                cid,
                tid,
                itemId,
                itemX,
                itemY,
                order,
                extra,
                type,
                url,
                liked
            )
        }
    }

    // 上报数据
    fun onPreviewSourceSet(source: PreviewSource?, item: ListItem<*>?) {
        // Resets scene and sceneCopy to the source's scene; positions, showTimes and lastShownId
        // keep their contents.
        if (source != null) {
            scene = source.scene ?: ""
            sceneCopy = scene
            fromCid = source.fromCid
            fromTid = source.fromTid
            fromX = source.fromX
            fromY = source.fromY

            lastScene = scene
            sourceScene = scene
        }

        // An item not yet shown is reported with the default one-second dwell.
        if (item != null && !item.isShown) {
            onPreviewItemShow(item)
        }
    }

    fun onDownloadClicked(item: ListItem<*>) {
        if (item.itemType() != ItemType.WALLPAPER) return
        val s = withPreviewSuffix(scene, sceneCopy) ?: return
        scene = s
        val itemId = item.id()
        val cid = fromCid
        val tid = fromTid
        val order = item.priceType()
        val extra = item.wallpaperType()
        val type = item.sData()
        val url = item.cpack()
        var itemX = 0
        val itemY = positionOf(itemId).let {
            if (it == 0) {
                itemX = fromX ?: 0
                fromY ?: 0
            } else {
                it
            }
        }

        GlobalScope.launch {
            RpcActionServerReportProxy.reportClickDownloadBtn(
                s,
                sceneCopy,
                cid,
                tid,
                itemId,
                itemX,
                itemY,
                order,
                extra,
                type,
                url
            )
        }
        // scene equals s here because it was assigned above.
        lastScene = scene
        lastItemId = itemId
        lastX = itemX
        lastY = itemY
        lastOrder = order
        lastExtra = extra
        lastType = type
        lastUrl = url
    }

    fun markShown(item: ListItem<*>) {
        // A repeat call overwrites the time, which restarts the dwell.
        showTimes[item.id()] = System.currentTimeMillis()
    }

    private fun dwellTime(item: ListItem<*>): Long {
        val now = System.currentTimeMillis()
        // With no recorded time this returns 0, and onPreviewItemShow drops it; otherwise the
        // floor is 1000, so an item shown 300 ms ago reports 1 s.
        val show = showTimes[item.id()] ?: return 0
        return (now - show).coerceAtLeast(1000)
    }

    private fun clearShowTime(item: ListItem<*>) {
        // After removal isShown is false, so the next page change onto this item reports it again.
        showTimes.remove(item.id())
    }

    private fun syncScene() {
        sceneCopy = scene
    }

    fun onStartDownload(item: ListItem<*>, result: String?) {
        if (item.itemType() != ItemType.WALLPAPER) return
        // Only "success_remote" is reported, using the saved click fields with the current
        // fromCid, fromTid and sceneCopy; before any click these are 0 or empty.
        if (result == "success_remote") {
            val s = lastScene ?: ""
            val cid = fromCid
            val tid = fromTid
            val itemId = lastItemId
            val itemX = lastX ?: 0
            val itemY = lastY ?: 0
            val order = lastOrder
            val extra = lastExtra
            val type = lastType
            val url = lastUrl
            GlobalScope.launch {
                RpcActionServerReportProxy.reportStartDownloadItem(
                    s,
                    sceneCopy,
                    cid,
                    tid,
                    itemId,
                    itemX,
                    itemY,
                    order,
                    extra,
                    type,
                    url
                )
            }
        }
    }
}
