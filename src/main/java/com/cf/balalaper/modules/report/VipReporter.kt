/*
 * Sends one VIP payment event named "cfwallpaperv2_vip" to InfocReporter, combining the caller's
 * fields with the OcpaReport user state and fixed zeros for pay_way, pay_times and err_code.
 */
package com.cf.balalaper.modules.report

import com.cf.balalaper.common.report.InfocReporter
import com.cf.balalaper.utils.DeviceUtils
import com.cf.ks_ocpa_plugin.ocpa.OcpaReport

object VipReporter {
    fun reportPayment(
        action: Int,
        source: Int,
        productId: String = "0",
        vipType: Int = 1,
        picId: String = "0",
        payMoney: String = "0",
        payType:String = "wxpay",
    ){
        // This is read again on every call, so each event carries the user state at the time it is
        // reported.
        val aduser = OcpaReport.getUserState(DeviceUtils.context)
        InfocReporter.reportEvent("cfwallpaperv2_vip", mapOf(
            "action" to action,
            "source" to source,
            "product_id" to productId,
            "vip_type" to vipType,
            "pic_id" to picId,
            "pay_money" to payMoney,
            "pay_extra" to payType,
            "pay_way" to 0,
            "pay_times" to 0,
            "err_code" to 0,
            "aduser" to aduser
        ))
    }
}
