/*
 * Sends AI-drawing events to InfocReporter under "cfwallpaperv2_aidraw", with reportShare
 * translating a share type code into the action value.
 */
package com.cf.balalaper.modules.report

import com.cf.balalaper.common.report.InfocReporter

/** AI绘画上报整理 */
object AiDrawReport {

    fun reportDraw(action: Int, result: Int = 0, drawType: String = "", drawPay: Int = 0, drawShare: Int = 0) {
        val params: Map<String, Any> = mapOf(
            "action" to action,
            "result" to result,
            "draw_type" to drawType,
            "draw_pay" to drawPay,
            "draw_share" to drawShare,
        )
        InfocReporter.reportEvent("cfwallpaperv2_aidraw", params)
    }

    fun reportShare(shareType: String) {
        // For example "1" reports action 0 and an unknown code reports -1; every other field keeps
        // its default.
        val action = when(shareType) {
            "0" -> 9
            "1" -> 0
            "2" -> 10
            "3" -> 11
            else -> -1
        }

        reportDraw(action)
    }

}
