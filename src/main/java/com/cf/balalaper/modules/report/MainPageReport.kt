/*
 * Logs main-page event fields and hands them to InfocManagerProxy on a background coroutine, and
 * maps bottom-tab view ids to the page codes that callers pass as page.
 */
package com.cf.balalaper.modules.report

import android.util.Log
import com.cf.balalaper.common.rpc.proxies.InfocManagerProxy
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MainPageReport {

    /**
     * JvmStatic lets Java call this as a static method, but Java callers must pass every argument
     * because the defaults are not overloaded.
     */
    @JvmStatic
    fun report(
        page: Int = 0,
        action: Int = 0,
        picId: Int = 0,
        picType: Int = 0,
        liveType: Int = 0,
        picSort: Int = 0,
        picTag: Int = 0,
        picPayment: Int = 0,
        picPrice: Int = 0,
        myPic: Int = 0,
        imgUrl: String? = ""
    ) {
        // A null imgUrl is sent as an empty string, since the map holds only non-null values.
        val params: Map<String, Any> = mapOf(
            "page" to page,
            "action" to action,
            "pic_id" to picId,
            "pic_type" to picType,
            "live_type" to liveType,
            "pic_sort" to picSort,
            "pic_tag" to picTag,
            "pic_payment" to picPayment,
            "pic_price" to picPrice,
            "my_pic" to myPic,
            "imgurl" to (imgUrl ?: "")
        )
        Log.i("MainPageReport", params.toString())
        // The send is not tied to any lifecycle, so report returns before it happens and it
        // continues after the calling screen is gone.
        GlobalScope.launch { InfocManagerProxy.mainPageReport(params) }

    }

    @JvmStatic
    fun mapTabToPage(id: Int): Int {
        // For example tab_theme maps to 9, and any id not listed maps to 14.
        return when (id) {
            R.id.tab_widget -> 12

            R.id.tab_theme -> 9

            R.id.tab_3d -> 13

            R.id.tab_personal -> 3

            else -> 14
        }
    }
}
