/*
 * Sends wallpaper click events to InfocReporter under "cfwallpaperv2_wallpaper_click".
 * reportItemClick derives payment, type, price and sort from a list item and its preview source
 * before calling reportWallpaperClick. reportPic and reportAction send only source, action and
 * optionally effectId.
 */
package com.cf.balalaper.modules.report

import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.previewlist.data.PreviewSource

object WallpaperClickReport {


    fun reportWallpaperClick(
        source: Int?,
        action: Int?,
        picId: Int?,
        picType: Int?,
        picPayment: Int? = 1,
        picPrice: Int? = 0, // 壁纸价格
        picSort: Int?,
        picTag: Int?,
        result: String? = "",
        effectId: Int? = 0,
    ) {
        // Null numbers become 0 and a null result becomes "", but pic_id, pic_sort and pic_tag are
        // string-interpolated, so a null there is sent as the text "null"; live_type is 1 only
        // when picType is 1.
        val params: Map<String, Any> = mapOf(
            "source" to (source ?: 0),
            "action" to (action ?: 0),
            "pic_id" to "$picId",
            "pic_type" to (picType ?: 0),
            "pic_payment" to (picPayment ?: 0),
            "pic_price" to (picPrice ?: 0),
            "pic_sort" to "$picSort",
            "pic_tag" to "$picTag",
            "result" to (result ?: ""),
            "effect_id" to (effectId ?: 0),
            "live_type" to ((picType == 1).let { if (it) 1 else 0 }),
        )
        InfocReporter.reportEvent("cfwallpaperv2_wallpaper_click", params)
    }

    fun reportItemClick(
        itemDataAdapter: ListItem<*>,
        source: PreviewSource?,
        tid: Int?,
        result: String? = "",
        effectId: Int? = 0,
    ) {
        val from = source?.from
        val fromTid = source?.fromTid
        // 1 free, 2 paid, 3 when the item is VIP-only
        val picPayment =
            if (itemDataAdapter.priceType() == 1) 3
            else if (itemDataAdapter.price() / 100 > 0) 2 else 1
        val picType = if (itemDataAdapter.isLive()) 1 else 2
        // Price is divided by 100 with integer division: 250 gives 2 and marks the item paid,
        // while 99 gives 0 and marks it free unless priceType is 1.
        val picPrice = itemDataAdapter.price() / 100
        // Follow-list scenes report -2 as the sort instead of the item's cid.
        val picSort = if (source?.scene == "s_follow_list" || source?.scene == "d_follow_list") -2 else itemDataAdapter.cid()
        // Arguments are positional: tid is sent as action and the source's fromTid as pic_tag.
        reportWallpaperClick(from, tid, itemDataAdapter.id(), picType, picPayment, picPrice, picSort, fromTid, result, effectId)
    }

    /**
     * Passing explicit nulls overrides the defaults, so pic_payment is sent as 0 rather than 1 and
     * pic_id as "null".
     */
    fun reportPic(source: Int?, action: Int?) {
        reportWallpaperClick(
            source,
            action,
            null, null, null, null, null, null, null,
        )
    }

    /**
     * Same as reportPic except that effectId is forwarded.
     */
    fun reportAction(source: Int, action: Int, effectId: Int?) {
        reportWallpaperClick(
            source,
            action,
            null, null, null, null, null, null, null, effectId
        )
    }

}
